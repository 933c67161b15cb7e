package com.youzan.mobile.zanim.frontend.js

import com.eclipsesource.v8.V8Object
import com.youzan.mobile.zan_js_lib.ZanJsEngine
import com.youzan.mobile.zan_js_lib.callback.SuccessCallback

/**
 * The IM script bridge: the Weex card message types (type -> Weex page url) and calls into the
 * IM script run by the "zim" ZanJsEngine. No card type is registered in this app, so no message is
 * rendered as a Weex card; a script call whose engine was never initialised returns nothing.
 */
object ZimJsBridge {

    private const val ENGINE_URI = "zim"

    private val messageTypes = LinkedHashMap<String, String>()

    fun getMessageTypeKeys(): Array<String> = messageTypes.keys.toTypedArray()

    fun getMessageType(type: String): String? = messageTypes[type]

    /**
     * Runs the script function with the params; the callback gets its result object, or null when
     * the call fails.
     */
    fun callJs(functionName: String, callback: (V8Object?) -> Unit, vararg params: Any) {
        ZanJsEngine.getInstance(ENGINE_URI).executeJs(V8Object::class.java, ENGINE_URI, "", functionName,
                object : SuccessCallback<V8Object> {
                    override fun onSuccess(value: V8Object) = callback(value)

                    override fun onFailure(throwable: Throwable) = callback(null)
                }, *params)
    }
}
