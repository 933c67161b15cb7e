package com.youzan.retail.ui.util

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.TypedValue
import android.view.WindowManager

/**
 * Unit conversions (dp/sp to px) and screen sizes in px.
 */
object DimensionUtils {

    fun dpToPx(context: Context, dp: Double): Int {
        return (dp * context.resources.displayMetrics.density + 0.5).toInt()
    }

    fun dp2px(context: Context, dp: Double): Int = dpToPx(context, dp)

    fun toPx(context: Context, dp: Double): Int = dpToPx(context, dp)

    fun dpFloatToPx(context: Context, dp: Float): Int = dpToPx(context, dp.toDouble())

    fun sp2px(context: Context, sp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)
    }

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun screenWidth(context: Context): Int = getScreenWidth(context)

    /**
     * The height including the system bars, where the platform can tell it.
     */
    fun getRealScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (windowManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val size = Point()
            windowManager.defaultDisplay.getRealSize(size)
            return size.y
        }
        return context.resources.displayMetrics.heightPixels
    }
}
