package com.youzan.mobile.growinganalytics

import android.util.Log

/**
 * The tracker's log. Warnings about wrong use of the tracker are always written to logcat; the rest
 * only while Tracker.loggingEnabled or Tracker.debugEnabled is on.
 */
internal object Logger {

    fun warn(msg: String) {
        Log.w(TAG, msg)
    }

    private const val TAG = "ZanAnalytics"

    private fun enabled(): Boolean = Tracker.loggingEnabled || Tracker.debugEnabled

    fun log(msg: String) {
        if (enabled()) Log.i(TAG, msg)
    }

    fun logInfo(msg: String) {
        if (enabled()) Log.i(TAG, msg)
    }

    fun debug(msg: String) {
        if (enabled()) Log.d(TAG, msg)
    }

    fun error(msg: String) {
        if (enabled()) Log.e(TAG, msg)
    }

    fun logError(e: Throwable) {
        if (enabled()) Log.e(TAG, e.message, e)
    }

    fun exception(e: Throwable) {
        if (enabled()) Log.e(TAG, e.message, e)
    }
}
