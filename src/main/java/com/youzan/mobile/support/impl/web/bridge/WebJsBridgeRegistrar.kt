/*
 * Connects registered web interceptors to a page's JS bridge. When onEvent receives a page, it
 * takes the bridge manager from either supported WebView type and groups all interceptors from
 * both maps by their name. It then subscribes one handler per name: names ending in "-O" go to the
 * compat bridge and the others to the regular one, with the suffix stripped in both cases. When
 * JavaScript calls that method, the handler offers the call to the regular interceptors first and
 * then to the legacy ones, stopping at the first that handles it. Each handler keeps the page it
 * was created for and the interceptor list as it stood at subscription time.
 */
package com.youzan.mobile.support.impl.web.bridge

import com.youzan.jsbridge.callback.JsMethodCompatHandler
import com.youzan.jsbridge.callback.JsMethodHandler
import com.youzan.jsbridge.method.JsMethod
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.client.WebPage
import com.youzan.mobile.ebizcore.support.web.handler.WebFilter
import com.youzan.mobile.ebizcore.support.web.handler.WebInterceptor
import com.youzan.mobile.ebizcore.support.web.handler.WebListener
import com.youzan.mobile.support.impl.web.log.WebLogger
import com.youzan.systemweb.YZBaseWebView

object WebJsBridgeRegistrar: WebListener {

    /**
     * Keyed by class, so each map holds at most one interceptor per class. At dispatch time,
     * whether an interceptor's class is a key in legacyPlugins decides which pass it runs in.
     */
    private val plugins = mutableMapOf<Class<out WebInterceptor>, WebInterceptor>()
    private val legacyPlugins = mutableMapOf<Class<out WebInterceptor>, WebInterceptor>()

    /**
     * Returns without subscribing anything when the page or its view is null, or when the view is
     * neither YZBaseWebView type. Each call subscribes a fresh set of handlers for the given page.
     */
    override fun onEvent(page: WebPage?) {
        if (page == null) return
        val webView = page.view ?: return
        val jsBridgeManager = when (webView) {
            is YZBaseWebView -> webView.jsBridgeManager
            is com.youzan.x5web.YZBaseWebView -> webView.jsBridgeManager
            else -> null
        } ?: return

        // Groups interceptors by name, with regular plugins listed before legacy ones. For
        // example, regular plugins named "a" and "b-O" plus a legacy plugin named "a" give "a" →
        // [regular, legacy] and "b-O" → [regular]. Each list is captured here, so interceptors
        // added to the maps later are not seen by handlers subscribed now.
        val combined = mutableMapOf<String, MutableList<WebInterceptor>>()
        plugins.forEach { (_, interceptor) ->
            val name = interceptor.name
            if (!combined.containsKey(name)) combined[name] = mutableListOf()
            combined[name]?.add(interceptor)
        }
        legacyPlugins.forEach { (_, interceptor) ->
            val name = interceptor.name
            if (!combined.containsKey(name)) combined[name] = mutableListOf()
            combined[name]?.add(interceptor)
        }
        combined.forEach { (name, interceptors) ->
            // Names ending in "-O" are served through the compat bridge.
            if (name.endsWith("-O")) {
                jsBridgeManager.subscribeCompat(object : JsMethodCompatHandler {
                    override fun onCompatCall(jsMethodCompat: JsMethodCompat?) {
                        // A null call is ignored and reaches no interceptor.
                        jsMethodCompat ?: return
                        // Regular plugins get the first chance, legacy plugins after them.
                        for (interceptor in interceptors) {
                            // Each pass stops at the first interceptor whose handle returns true,
                            // and the legacy pass runs only when the regular pass handled
                            // nothing.
                            if (!legacyPlugins.containsKey(interceptor.javaClass) && interceptor.handle(page, JsMethodCompatHolder(jsMethodCompat))) {
                                WebLogger.logWithLabel("wsc_web_support", "JsBridge call ${jsMethodCompat.name}")
                                return
                            }
                        }
                        // Legacy pass: reached only if no regular interceptor returned true, or if
                        // the list holds only legacy interceptors.
                        for (interceptor in interceptors) {
                            if (legacyPlugins.containsKey(interceptor.javaClass) && interceptor.handle(page, JsMethodCompatHolder(jsMethodCompat))) {
                                WebLogger.logWithLabel("wsc_web_support", "JsBridge call ${jsMethodCompat.name}")
                                break
                            }
                        }
                    }

                    // Strips the marker suffix, so a group named "scan-O" answers the JS method
                    // "scan".
                    override fun compatMethodName(): String {
                        return name.removeSuffix("-O")
                    }

                })
            } else {
                // Uses the same two-pass dispatch as the compat branch, but each call is wrapped
                // in JsMethodHolder.
                jsBridgeManager.subscribe(object: JsMethodHandler {
                    override fun onCall(jsMethod: JsMethod?) {
                        jsMethod ?: return
                        for (interceptor in interceptors) {
                            if (!legacyPlugins.containsKey(interceptor.javaClass) && interceptor.handle(page, JsMethodHolder(jsMethod))) {
                                WebLogger.logWithLabel("wsc_web_support", "JsBridge call ${jsMethod.name}")
                                return
                            }
                        }
                        for (interceptor in interceptors) {
                            if (legacyPlugins.containsKey(interceptor.javaClass) && interceptor.handle(page, JsMethodHolder(jsMethod))) {
                                WebLogger.logWithLabel("wsc_web_support", "JsBridge call ${jsMethod.name}")
                                break
                            }
                        }
                    }

                    // Names in this branch never end in "-O", so the name passes through
                    // unchanged.
                    override fun methodName(): String {
                        return name.removeSuffix("-O")
                    }
                })
            }
        }
    }

    /**
     * Wraps a bridge call so interceptors receive it through the WebFilter type that handle
     * accepts.
     */
    private class JsMethodHolder(private val jsMethod: JsMethod): WebFilter

    private class JsMethodCompatHolder(private val jsMethod: JsMethodCompat): WebFilter
}
