/*
 * Runs one JavaScript function call in the background. start queues this task on the shared
 * single-thread executor, and run asks the config manager for the script at jsInfo.url. The result
 * is observed back on that same executor, so loading the script and calling the function both
 * happen on one thread. The source is stored in jsInfo and handed to JsRunner, and then the named
 * function on the "JSModule" object is called. The return value goes to a SuccessCallback, while
 * fetch or execution failures go to the callback's onFailure.
 */
package com.youzan.mobile.zan_js_lib

import android.content.Context
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import com.mobile.youzan.zcpconfig.ZCPConfigManager
import com.mobile.youzan.zcpconfig.cache.ConfigCache
import com.youzan.mobile.zan_js_lib.callback.SuccessCallback
import com.youzan.mobile.zan_js_lib.log.JsLogConfig
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

class JsExecutor<V>(context: Context,
                                jsInfo: JsInfo) : JsTask<V>( context, jsInfo) {
    fun start(type: Class<V>) {
        SingleThreadExecutor.getInstance()
                .executor
                .execute(this)
    }
    override fun run() {
        fetchConfig(jsInfo,SingleThreadExecutor.getInstance().executor)
    }

    // Loads the JS source for the url, then runs it and calls the function on the given executor
    private fun fetchConfig(jsInfo: JsInfo, executor: Executor) {
        // The config manager is chosen by jsInfo.identifier, which ZanJsEngine sets to the
        // engine's uri, so each engine reads its own config store.
        ZCPConfigManager.getInstance(jsInfo.identifier)
            .getConfig(jsInfo.url)
            .observeOn(Schedulers.from(executor))
            .subscribe({
                jsInfo.apply {
                    val result = it as ConfigCache.Result
                    jsCode = result.content
                    // executeJs reads jsInfo.v8Model and its JSModule object, so it must come
                    // after JsRunner.run(jsInfo).
                    JsRunner.run(jsInfo)
                    executeJs()
                }
            }, ErrorHandler(jsInfo))
    }

    /**
     * Logs the fetch failure, using "getConfigError" when the throwable has no message, then
     * reports it to the call's callback if one is set.
     */
    private class ErrorHandler(private val jsInfo: JsInfo?) : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            val message = t.message
            JsLogConfig.logger.logError("ZanJSAndroidjs:", message ?: "getConfigError")
            jsInfo?.callback?.onFailure(t)
        }
    }

    /**
     * Builds a V8Array from params in their list order and calls functionName on JSModule. For
     * example, params [1, 2] become the call JSModule.fn(1, 2). If JSModule is missing, the call
     * is skipped and null is delivered to onSuccess. The success path runs only when the callback
     * is a SuccessCallback.
     */
    private fun executeJs() {
        var v8Array: V8Array? = null
        var v8Object: V8Object? = null
        try {
            v8Object = jsInfo.v8Model?.getObject("JSModule")
            v8Array = V8Array(jsInfo.v8Model)
            jsInfo.params?.forEach {
                v8Array.push(it)
            }

            val result: Any? = v8Object?.executeFunction(jsInfo.functionName, v8Array)
            (jsInfo.callback as? SuccessCallback<V>)?.onSuccess(result as V)
        } catch (throwable: Exception) {
            JsLogConfig.logger.logError(
                LOGTAG,
                "ZanJSExecutor executeJS执行失败:V8实例：${jsInfo.v8Model}" +
                    ",函数名称:${jsInfo.functionName}" +
                    ",函数参数:$v8Array")
            jsInfo.callback?.onFailure(throwable)
        } catch (error: Error) {
            JsLogConfig.logger.logError(
                LOGTAG,
                "ZanJSExecutor executeJS执行失败:V8实例：${jsInfo.v8Model}" +
                    ",函数名称:${jsInfo.functionName}" +
                    ",函数参数:$v8Array")
            jsInfo.callback?.onFailure(error)
        } finally {
            if (v8Array != null) v8Array.close()
            if (v8Object != null) v8Object.close()
        }
    }

    companion object{
        private const val LOGTAG = "ZanJSAndroid"
    }
}
