/*
 * Process-wide holder of the active JsLogger and of the flag JsRunner checks before rethrowing.
 */
package com.youzan.mobile.zan_js_lib.log

object JsLogConfig {

    private var enabled = false

    fun isEnabled() = enabled

    var logger: JsLogger = AndroidLogger()

}
