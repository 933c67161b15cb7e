/*
 * Default JsLogger, which writes errors to logcat at error level.
 */
package com.youzan.mobile.zan_js_lib.log

import android.util.Log

class AndroidLogger : JsLogger{
    override fun logError(tag: String, message: String) {
        Log.e(tag, message)
    }

}
