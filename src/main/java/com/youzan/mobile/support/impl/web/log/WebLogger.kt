/*
 * Writes debug and error lines under the tag "yz_web", but only while WebSupportConfig reports
 * that logging is enabled. The flag is read again on every call, so changing it takes effect
 * immediately.
 */
package com.youzan.mobile.support.impl.web.log

import android.util.Log
import com.youzan.mobile.support.impl.web.WebSupportConfig

object WebLogger {

    private val isEnabled: Boolean
        get() {
            return WebSupportConfig.isEnabled
        }

    fun logWithLabel(label: String, msg: String) {
        if (isEnabled) {
            Log.d("yz_web", "[$label] $msg")
        }
    }

    /**
     * Uses the overload that takes a throwable only when one is given, so its stack trace gets
     * logged.
     */
    fun logError(msg: String, e: Throwable? = null) {
        if (isEnabled) {
            if (e == null) {
                Log.e("yz_web", msg)
            } else {
                Log.e("yz_web", msg, e)
            }
        }
    }
}
