/*
 * Keeps one engine per uri. init must run first: it stores the application context and creates the
 * engine's JsInfo. It also initialises the config manager for the uri with the service key and
 * version. executeJs checks its input, builds a new JsInfo for each call and starts a JsExecutor.
 * The engine's own jsInfo only signals that init has run.
 */
package com.youzan.mobile.zan_js_lib

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.mobile.youzan.zcpconfig.ZCPConfigManager
import com.youzan.mobile.zan_js_lib.callback.SuccessCallback
import com.youzan.mobile.zan_js_lib.log.JsLogConfig
import com.youzan.mobile.zan_js_lib.log.JsLogger

class ZanJsEngine private constructor(private val uri: String) {

    private var jsInfo: JsInfo? = null

    private var appContext: Context? = null

    private var jsService: JsService? = null

    fun init(app: Application, jsService: JsService) {
        this.appContext = app.applicationContext
        this.jsService = jsService
        this.jsInfo = JsInfo(this.uri)
        // The config manager is initialised with the key before updateVersion is called on it.
        ZCPConfigManager.getInstance(this.uri).init(app, jsService.getKey())
        updateVersion(jsService.getVersion())
    }

    /**
     * Lets Java callers leave out map. In that case null is passed on to the config manager.
     */
    @JvmOverloads
    fun updateVersion(version: String, map: Map<String, Any>? = null) {
        ZCPConfigManager.getInstance(uri).updateVersion(version, map)
    }

    /**
     * The logger is stored in JsLogConfig, so setting it affects every engine.
     */
    fun setLogger(jsInfoLog: JsLogger) {
        JsLogConfig.logger = jsInfoLog
    }


    /**
     * V8实例执行方法
     * @param type 转化类型
     * @param identifier 为动态下载的js标识
     * @param url js文件下载链接
     * @param funcName js方法名称
     * @param callback 回调接口
     * @param paramArray js方法参数
     */
    fun <V> executeJs(type: Class<V>, identifier: String, url: String, funcName: String, callback: SuccessCallback<V>, vararg paramArray: Any) {
        // When logging is enabled, an empty identifier throws. Otherwise it is only logged, and
        // the call returns without running anything.
        if (TextUtils.isEmpty(identifier)) {
            if(JsLogConfig.isEnabled()){
                throw IllegalStateException("identifier is empty")
            }else{
                JsLogConfig.logger.logError(LOGTAG, "identifier is empty")
            }
            return
        }
        // jsInfo is null until init runs, so calls made before init are rejected the same way.
        jsInfo ?: run {
            if(JsLogConfig.isEnabled()){
                throw IllegalStateException("you must add JSInfo first")
            }else{
                JsLogConfig.logger.logError(LOGTAG, "you must add JSInfo first")
            }
            return
        }
        // Each call gets its own JsInfo, so queued calls never share a function name, params or
        // callback.
        val callInfo = JsInfo(uri)
        callInfo.let{
            it.functionName = funcName
            it.url = url
            it.params = ArrayList(listOf(*paramArray))
            it.callback = callback
        }
        appContext?.let {
            JsExecutor<V>(it,callInfo).start(type)
        }
    }

    companion object Factory {
        private const val LOGTAG = "ZanJSAndroid"

        private val instances = HashMap<String, ZanJsEngine>()


        /**
         * The first request for a uri creates and stores an engine. Later requests return that
         * same engine.
         */
        fun getInstance(uri: String): ZanJsEngine {
            var engine: ZanJsEngine? = instances[uri]
            if (engine == null) {
                engine = ZanJsEngine(uri)
                instances[uri] = engine
            }
            return engine
        }
    }
}
