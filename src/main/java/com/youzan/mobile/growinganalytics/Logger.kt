package com.youzan.mobile.growinganalytics

import android.util.Log

/**
 * Warnings about wrong use of the tracker; always written to logcat.
 */
internal object Logger {

    fun warn(msg: String) {
        Log.w("ZanAnalytics", msg)
    }
}
