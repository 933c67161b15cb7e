package com.youzan.mobile.zan_js_lib

import com.eclipsesource.v8.V8
import com.youzan.mobile.zan_js_lib.callback.FailureCallback
import java.io.Serializable

/**
 * Each executeJs call schedules its own instance, with its function name, url, params and
 * callback.
 */
class JsInfo(val identifier: String) : Serializable {
    /* Thread ID to which this Js belongs */
    var threadId: Long = -1

    /**
     * Set from the downloaded config content just before JsRunner.run.
     */
    var jsCode: String? = null

    var v8Model: V8? = null
    var url: String? = null

    /** The current JS function*/
    var functionName: String? = null

    /** The current JS function call parameter */
    var params: ArrayList<Any>? = null

    /** The current JS function return value call back */
    var callback: FailureCallback? = null

    // The current JS is loaded
    var isLoaded: Boolean = false
}
