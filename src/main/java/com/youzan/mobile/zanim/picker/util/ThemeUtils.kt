package com.youzan.mobile.zanim.picker.util

import android.app.Activity
import android.os.Build

/**
 * Colors the picker screens with the toolbar color of the options.
 */
object ThemeUtils {

    /**
     * The status bar takes the toolbar color.
     */
    @JvmStatic
    fun applyToolbarColor(activity: Activity, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.window.statusBarColor = color
        }
    }
}
