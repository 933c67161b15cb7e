/*
 * Runs a JsInfo's script in a new V8 runtime and, on success, stores the runtime, a loaded flag
 * and the creating thread's id on that JsInfo; null or empty code does nothing. Errors are logged
 * and rethrown only when JsLogConfig is enabled.
 */
package com.youzan.mobile.zan_js_lib

import android.text.TextUtils
import android.util.Log
import com.eclipsesource.v8.V8
import com.youzan.mobile.zan_js_lib.log.JsLogConfig

class JsRunner{

    companion object {

        fun run(jsInfo: JsInfo?) {
            if (!TextUtils.isEmpty(jsInfo?.jsCode)) {
                try {
                    val runtime = V8.createV8Runtime()
                    try {
                        runtime.executeScript(jsInfo?.jsCode)
                    } catch (e: Exception) {
                        // Close the runtime when the script fails so it is not leaked; the outer
                        // catch then logs the error.
                        runtime.close()
                        throw e
                    }
                    jsInfo?.v8Model = runtime
                    jsInfo?.isLoaded = true
                    // A V8 runtime may only be used from the thread that created it, so callers
                    // need this id.
                    jsInfo?.threadId = Thread.currentThread().id
                    Log.d("ZanJSAndroid", "current thread is:" + Thread.currentThread())
                } catch (e: Exception) {
                    e.printStackTrace()
                    JsLogConfig.logger.logError(
                        "ZanJSAndroid",
                        e.message ?: ""
                    )
                    if (JsLogConfig.isEnabled()) {
                        throw e
                    }
                }
            }
        }

    }

}
