/*
 * Adapts an X5 WebView to the WebPage interface. setContext gets a view, either new or taken from
 * a static pool, and registers the JsBridge. setClientCallbacks and setChromeCallbacks then
 * install clients that forward navigation, page, progress, title and file-chooser events to the
 * supplied callbacks. URLs pass through chains of rewriters and resolvers before loading.
 * File-chooser callbacks from the page are held until setUri or setUris delivers a result, then
 * cleared. setContext must run first, because the callback setters act through a safe call on
 * webView and do nothing while it is null.
 */
package com.youzan.mobile.support.impl.web.web.x5

import android.content.Context
import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.support.annotation.Keep
import android.support.annotation.RequiresApi
import android.view.View
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.youzan.mobile.ebizcore.support.SupportRegistry
import com.youzan.mobile.ebizcore.support.web.client.UrlResolver
import com.youzan.mobile.ebizcore.support.web.client.WebChromeCallbacks
import com.youzan.mobile.ebizcore.support.web.client.WebPage
import com.youzan.mobile.ebizcore.support.web.client.WebPageEvents
import com.youzan.mobile.ebizcore.support.web.client.WebTag
import com.youzan.mobile.ebizcore.support.web.client.WebViewClientCallbacks
import com.youzan.mobile.ebizcore.support.web.handler.WebListener
import com.youzan.mobile.support.impl.web.WebSupportConfig
import com.youzan.mobile.support.impl.web.log.WebLogger
import com.youzan.mobile.support.impl.web.log.WebPerformance
import com.youzan.mobile.support.impl.web.web.WebSupportRegistry
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Stack

class X5WebController : WebPage {

    /**
     * Null until setContext; every forwarding method uses safe calls, so calls made before
     * setContext are silently ignored.
     */
    private var webView: X5WebView? = null

    /**
     * Records the first URL given to loadUrl, before any rewriting; later loads leave it
     * unchanged, and it is what the url property returns.
     */
    private var originalUrl: String? = null

    /**
     * Holds the latest URL after rewriting, set by loadUrl and by both shouldOverrideUrlLoading
     * overloads.
     */
    private var loadedUrl: String? = null

    private var pageListener: WebTag? = null

    /**
     * Pending multi-file chooser result, answered and cleared by setUris (or setUri when no single
     * callback is pending).
     */
    private var uriArrayCallback: ValueCallback<Array<Uri>>? = null

    private var uriCallback: ValueCallback<Uri>? = null

    private val extraHeaders: MutableMap<String, String> = LinkedHashMap()

    private val pageListeners = HashSet<WebPageEvents>()


    /**
     * Per-controller resolvers, applied in insertion order because the set is linked.
     */
    private val urlRewriters: MutableSet<UrlResolver> = LinkedHashSet()

    /**
     * Only the first call that finds webView null obtains a view; later calls keep the existing
     * view even if a different context is passed.
     */
    override fun setContext(context: Context?) {
        if (null == webView) {
            webView = if (webViewPool.isEmpty()) {
                X5WebView(context)
                        .apply {
                            setupWebSettings()
                        }
            } else {
                // A pooled view must carry a MutableContextWrapper, because the cast throws
                // otherwise; swapping its base context rebinds the reused view to the new host.
                webViewPool.pop()
                        .apply {
                            WebLogger.logWithLabel("X5_Web_Holder", "Attach WebView instance to current context")
                            (this.context as MutableContextWrapper).baseContext = context
                        }
            }
            // Runs once for each view this controller acquires, whether new or pooled.
            initJsBridge()
        }
    }


    override val view: View? get() {
        return webView
    }

    override fun setClientCallbacks(webViewCallback: WebViewClientCallbacks?) {
        if (null == webViewCallback) {
            return
        }

        webView?.setWebViewClient(object : WebViewClient() {

            // Each resolver sees the previous one's output, and a null result keeps the current
            // URL. For example, with a.com mapped to b.com by one resolver and a second resolver
            // returning null, the result is b.com and urlChanged is true. If the callback
            // declines, b.com is loaded through loadUrl, which applies the global chains again,
            // and returning true stops the WebView's own navigation to a.com.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return request?.let {
                    val requestUrl = it.url.toString()
                    var url = requestUrl
                    var urlChanged = false
                    if (urlRewriters.isNotEmpty()) {
                        urlRewriters.forEach { transform ->
                            val newUrl = transform.resolve(url)
                            newUrl?.let {
                                url = newUrl
                            }
                        }
                        urlChanged = url != requestUrl
                    }
                    loadedUrl = url
                    // The callback receives the rewritten URL through getUri, not the URL the page
                    // requested.
                    val param = ResourceRequest(request)
                    param.setPath(url)
                    if (webViewCallback.shouldOverrideUrlLoading(this@X5WebController, param)) {
                        true
                    } else if (urlChanged) {
                        loadUrl(url)
                        true
                    } else {
                        false
                    }
                } ?: false
            }

            // String overload with the same resolve, callback and reload logic, using
            // shouldOverrideUrl instead.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return url?.let {
                    var newUrl: String = url
                    var urlChanged = false
                    if (urlRewriters.isNotEmpty()) {
                        urlRewriters.forEach { transform ->
                            val tmpUrl = transform.resolve(newUrl)
                            tmpUrl?.let {
                                newUrl = tmpUrl
                            }
                        }
                        urlChanged = newUrl != url
                    }
                    loadedUrl = newUrl
                    if (webViewCallback.shouldOverrideUrl(this@X5WebController, newUrl)) {
                        true
                    } else if (urlChanged) {
                        loadUrl(newUrl)
                        true
                    } else {
                        false
                    }
                } ?: false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                webViewCallback.onPageStarted(this@X5WebController, url, favicon)
                // Page listeners are told after the main callback has run.
                pageListeners.forEach {
                    it.onEventWithBitmap(this@X5WebController, url, favicon)
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                webViewCallback.onPageFinished(this@X5WebController, url)
                pageListeners.forEach {
                    it.onEvent(this@X5WebController, url)
                }
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                webViewCallback.onReceivedError(this@X5WebController, errorCode, description, failingUrl)
            }
        })
    }

    override fun setChromeCallbacks(webChromeCallback: WebChromeCallbacks?) {
        if (null == webChromeCallback) {
            return
        }
        webView?.setWebChromeClient(object : WebChromeClient() {

            override
            fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
                // Only in debug builds does WebPerformance get the first look at prompt messages.
                // When it claims one, the prompt is confirmed and true tells the WebView it was
                // handled; otherwise, or in release builds, the default handling applies.
                val handle = if (WebSupportConfig.isDebug) {
                    val handleJsPrompt = WebPerformance.handlePrompt(this@X5WebController, message)
                    if (!handleJsPrompt) {
                        super.onJsPrompt(view, url, message, defaultValue, result)
                    } else {
                        result?.confirm()
                        true
                    }
                } else {
                    super.onJsPrompt(view, url, message, defaultValue, result)
                }
                return handle
            }

            @Keep
            override fun openFileChooser(valueCallback: ValueCallback<Uri>?,
                                         acceptType: String?, capture: String?) {
                // Older single-file chooser path; the callback is kept until setUri or setUris
                // answers it.
                uriCallback = valueCallback
                webChromeCallback.onDownloadStart(acceptType, capture)
            }

            @Keep
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onShowFileChooser(webView: WebView?,
                                           filePathCallback: ValueCallback<Array<Uri>>?,
                                           fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                // The array callback is both stored here and passed directly to the callback, so
                // the result can come either through setUri/setUris or straight from that
                // callback. The return value is the callback's answer.
                uriArrayCallback = filePathCallback
                return webChromeCallback.onShowFileChooser(this@X5WebController,
                        filePathCallback, FileChooserRequest(fileChooserParams))
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                webChromeCallback.onProgressChanged(this@X5WebController, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Runs on every title received, only when the support config enables it.
                WebSupportConfig.runIfEnabled {
                    WebPerformance.onWebViewAttached(this@X5WebController)
                }
                webChromeCallback.onReceivedTitle(this@X5WebController, title)
            }

            override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
                super.onReceivedIcon(view, icon)
                webChromeCallback.onIconReceived(this@X5WebController, icon)
            }
        })
    }

    /**
     * 注册JsBridge
     */
    fun initJsBridge() {
        // If no WebListener support is registered, nothing happens; otherwise it receives this
        // controller to attach its bridge.
        SupportRegistry.getSupport(WebListener::class.java)?.also {
            WebLogger.logWithLabel("wsc_web_support", "X5 WebView apply JsBridge Support.")
            it.onEvent(this)
        }
    }

    override val url: String? get() {
        return originalUrl
    }

    /**
     * A pending single callback takes priority; otherwise the array callback gets a one-element
     * array, or null when uri is null. Each answered callback is cleared, so a result is delivered
     * once. If both are pending, only the single one is answered.
     */
    override fun setUri(uri: Uri?) {
        uriCallback?.also {
            it.onReceiveValue(uri)
            uriCallback = null
        } ?: uriArrayCallback?.also {
            it.onReceiveValue(uri?.let { arrayOf(uri) })
            uriArrayCallback = null
        }
    }

    /**
     * Priority is the reverse of setUri: the array callback first, and otherwise the single
     * callback gets the first element, or null for a null or empty array.
     */
    override fun setUris(uris: Array<Uri>?) {
        uriArrayCallback?.also {
            it.onReceiveValue(uris)
            uriArrayCallback = null
        } ?: uriCallback?.also {
            val uri = if (uris.isNullOrEmpty()) {
                null
            } else {
                uris?.get(0)
            }
            it.onReceiveValue(uri)
            uriCallback = null
        }
    }


    /**
     * Unwraps the MutableContextWrapper used by pooled views so callers get the host context
     * rather than the wrapper.
     */
    override val context: Context? get() {
        val context = webView?.context
        return if (context is MutableContextWrapper) {
            context.baseContext
        } else {
            context
        }
    }

    override fun onTitleChanged(title: String) = Unit

    override fun canGoBack(): Boolean {
        return webView?.canGoBack() ?: false
    }

    override fun goBack() {
        webView?.goBack()
    }

    override fun reload() {
        webView?.reload()
    }

    /**
     * Rewriting runs in a fixed order: registry rewriters (rewrite), then registry transformers
     * (resolve), then this controller's resolvers. Each non-null result replaces the URL passed to
     * the next step.
     */
    override fun loadUrl(url: String) {
        var newUrl = url
        if (originalUrl == null) {
            originalUrl = newUrl
        }
        if (WebSupportRegistry.urlRewriters.isNotEmpty()) {
            WebSupportRegistry.urlRewriters.forEach {
                it.rewrite(newUrl)?.also { string ->
                    newUrl = string
                }
            }
        }
        if (WebSupportRegistry.urlTransformers.isNotEmpty()) {
            WebSupportRegistry.urlTransformers.forEach {
                it.resolve(newUrl)?.also { string ->
                    newUrl = string
                }
            }
        }
        if (urlRewriters.isNotEmpty()) {
            urlRewriters.forEach {
                it.resolve(newUrl)?.also { string ->
                    newUrl = string
                }
            }
        }
        loadedUrl = newUrl
        //不拦截
        if (WebSupportRegistry.interceptor?.intercept(newUrl, this) != true) {
            webView?.loadUrl(newUrl)
        }
    }

    override fun setTag(tag: WebTag?) {
        pageListener = tag
    }

    companion object {
        /**
         * Shared by all controllers; setContext pops the most recently pushed view first.
         */
        private val webViewPool = Stack<X5WebView>()

        fun create(): X5WebController {
            return X5WebController()
        }
    }
}
