/*
 * Reads the default display's pixel width and height through an Activity's window manager into a
 * ScreenMetrics, and ScreenUtils exposes the same extension as a plain function.
 */
package com.youzan.mobile.zanim.image

import android.app.Activity
import android.util.DisplayMetrics

/**
 * 获取屏幕宽高
 */
internal fun Activity.getScreenMetrics(): ScreenMetrics {
    val metrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(metrics)
    return ScreenMetrics(metrics.widthPixels, metrics.heightPixels)
}

object ScreenUtils {
    fun getScreenSize(activity: Activity): ScreenMetrics = activity.getScreenMetrics()
}
