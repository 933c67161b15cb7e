package com.youzan.mobile.zanim.picker.util

import android.content.Context

/**
 * Size conversions of the picker screens.
 */
object DimensionUtils {

    /**
     * dp to whole pixels for the context's display, rounded to the nearest pixel.
     */
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Height of the display in pixels, the same as the screen height of the display metrics.
     */
    fun getDisplayHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
