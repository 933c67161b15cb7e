/*
 * Single app-wide holder of the web components. fragmentHost builds a new SupportWebDelegate on
 * each read, and webPage calls X5WebController.create() each time. The mutable sets collect URL
 * handlers, some of which SystemWebEngine reads on every load. mutableSetOf keeps insertion order,
 * so rewriters and resolvers run in the order they were added, and adding the same object twice
 * has no effect.
 */
package com.youzan.mobile.support.impl.web.web

import com.youzan.mobile.ebizcore.support.web.client.UrlInterceptor
import com.youzan.mobile.ebizcore.support.web.client.UrlResolver
import com.youzan.mobile.ebizcore.support.web.client.UrlRewriter
import com.youzan.mobile.ebizcore.support.web.client.WebComponents
import com.youzan.mobile.ebizcore.support.web.client.WebFragmentHost
import com.youzan.mobile.ebizcore.support.web.client.WebPage
import com.youzan.mobile.ebizcore.support.web.client.WebPageFilter
import com.youzan.mobile.ebizcore.support.web.client.WebRequestFilter
import com.youzan.mobile.ebizcore.support.web.client.WebResourceFilter
import com.youzan.mobile.support.impl.web.web.x5.X5WebController

/**
 * Shared registry of the web hosts, pages and the URL handlers they apply.
 */
object WebSupportRegistry :WebComponents{
    override val fragmentHost: WebFragmentHost get() {
        return SupportWebDelegate()
    }

    override val webPage: WebPage get() {
        return X5WebController.create()
    }

    /**
     * Consulted by SystemWebEngine.loadUrl after rewriting; a true result there stops the load.
     */
    var interceptor: UrlInterceptor? = null
        private set
    val pageListeners = mutableSetOf<WebRequestFilter>()
    val requestHandlers = mutableSetOf<WebPageFilter>()
    val urlRewriters = mutableSetOf<UrlRewriter>()
    val urlTransformers = mutableSetOf<UrlResolver>()
    private var ready = true
    val bridges = mutableSetOf<WebResourceFilter>()
    private val jsParams = mutableMapOf<String, Any>()
}
