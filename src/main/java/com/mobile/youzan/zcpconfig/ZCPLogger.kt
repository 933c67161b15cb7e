package com.mobile.youzan.zcpconfig

import android.util.Log

/**
 * The config platform's log, written to logcat.
 */
object ZCPLogger {

    private const val TAG = "ZCPConfig"

    @JvmStatic
    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun error(e: Exception) {
        Log.e(TAG, e.message, e)
    }

    @JvmStatic
    fun logException(e: Exception) {
        Log.e(TAG, e.message, e)
    }
}
