/*
 * Error sink whose active implementation is held by JsLogConfig.logger.
 */
package com.youzan.mobile.zan_js_lib.log

interface JsLogger{
    fun logError(tag: String, message: String)
}
