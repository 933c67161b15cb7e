package com.youzan.mobile.zanim.picker.util

import android.app.Activity
import android.os.Build
import android.view.View

/**
 * Status bar look of the picker screens.
 */
object StatusBarUtils {

    /**
     * Dark status bar icons when [light] (on a light toolbar), light icons otherwise.
     */
    @JvmStatic
    fun setLightStatusBar(activity: Activity, light: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = activity.window.decorView
            val flags = decor.systemUiVisibility
            decor.systemUiVisibility = if (light) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }
}
