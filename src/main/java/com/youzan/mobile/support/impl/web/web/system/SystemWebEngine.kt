/*
 * Backs a WebPage with a platform SystemWebView. setContext must run first: it creates the view
 * once, applies its settings and hands the engine to any registered WebListener. The two callback
 * setters do nothing while no view exists. Loads go through loadUrl, which passes the URL through
 * the registry's rewriters, resolvers and interceptor, and in-page navigation is resolved again in
 * shouldOverrideUrlLoading. File chooser requests park their callback in a field until setUri or
 * setUris answers it.
 */
package com.youzan.mobile.support.impl.web.web.system

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.support.annotation.Keep
import android.support.annotation.RequiresApi
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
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
import com.youzan.mobile.support.impl.web.web.WebSupportRegistry

class SystemWebEngine : WebPage {
    /**
     * Pending answers for the two file chooser paths; each is cleared once a value is delivered,
     * so a second setUri or setUris finds nothing to answer.
     */
    private var multiFileCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Latest URL asked for: the raw URL from loadUrl, or the resolved one from
     * shouldOverrideUrlLoading.
     */
    private var currentUrl: String? = null
    /**
     * First URL given to loadUrl and never replaced, so url keeps reporting the page the engine
     * started on.
     */
    private var originalUrl: String? = null
    private var singleFileCallback: ValueCallback<Uri>? = null
    override val context: Context?
        get() = webView?.context
    override val url: String?
        get() = originalUrl
    override val view: View?
        get() { return webView }


    private val extraHeaders: MutableMap<String, String> = mutableMapOf()
    private var webView: SystemWebView? = null
    private var clientHandler: WebTag? = null
    private val pageListeners = HashSet<WebPageEvents>()
    /**
     * Read from the registry on each access, so resolvers added after the engine is built are
     * still applied.
     */
    private val urlTransformers: Set<UrlResolver> get() = WebSupportRegistry.urlTransformers

    override fun setContext(context: Context?) {
        if (webView == null) {
            webView = SystemWebView(context)
            configureSettings()
            applyJsBridge()
        }
    }

    override fun setChromeCallbacks(callbacks: WebChromeCallbacks?) {
        // Needs setContext first; with no view or null callbacks, the current chrome client stays.
        if (null != callbacks && webView != null) {
            webView!!.webChromeClient = object : WebChromeClient() {

                // The older chooser method, hidden in the platform API, so @Keep stops shrinking
                // from removing or renaming it. The callback waits for setUri or setUris.
                @Keep
                override fun openFileChooser(valueCallback: ValueCallback<Uri>,
                                    acceptType: String,
                                    capture: String) {
                    singleFileCallback = valueCallback
                    callbacks.onDownloadStart(acceptType, capture)
                }

                @Keep
                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                    // Kept so that setUri or setUris can answer it; the callbacks' return value
                    // goes back to the WebView as whether the chooser is handled.
                    multiFileCallback = filePathCallback
                    return callbacks.onShowFileChooser(this@SystemWebEngine,filePathCallback,FileChooserParamsAdapter(fileChooserParams))
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // The progress value is passed on with the engine rather than the view.
                    callbacks.onProgressChanged(this@SystemWebEngine, newProgress)
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    callbacks.onReceivedTitle(this@SystemWebEngine, title)
                }

                override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
                    super.onReceivedIcon(view, icon)
                    callbacks.onIconReceived(this@SystemWebEngine, icon)
                }

            }
        }
    }

    override fun setClientCallbacks(callbacks: WebViewClientCallbacks?) {
        if (null != callbacks && webView != null) {
            webView!!.webViewClient = object : WebViewClient() {
                // The registry's resolvers run in order, each getting the previous result, and a
                // null result keeps it. The client callbacks see the untransformed url and take
                // priority. A changed URL is reloaded through loadUrl, which applies the registry
                // rewriters and resolvers again.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    // A null URL has nothing to resolve, so the WebView handles it.
                    if (url == null) {
                        return false
                    }
                    var cacheUrl: String = url
                    var intercepted = false
                    if (urlTransformers.isNotEmpty()) {
                        for (resolver in urlTransformers) {
                            val old = cacheUrl
                            resolver.resolve(old)?.let {
                                cacheUrl = it
                            }
                        }
                        // Example: if one resolver maps a to b and the next returns null, url a
                        // ends as b, so the page is reloaded at b unless the client callbacks
                        // claimed a.
                        if (cacheUrl != url) {
                            intercepted = true
                        }
                    }
                    // Set to the resolved URL even when the client callbacks take the navigation.
                    currentUrl = cacheUrl
                    return when {
                        callbacks.shouldOverrideUrl(this@SystemWebEngine, url) -> true
                        intercepted -> {
                            loadUrl(cacheUrl)
                            return true
                        }
                        else -> return false
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // The client callbacks run after the base WebViewClient and before the
                    // engine's own page listeners.
                    callbacks.onPageStarted(this@SystemWebEngine, url, favicon)
                    pageListeners.forEach {
                        it.onEventWithBitmap(this@SystemWebEngine, url, favicon)
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    callbacks.onPageFinished(this@SystemWebEngine, url)
                    pageListeners.forEach {
                        it.onEvent(this@SystemWebEngine, url)
                    }
                }

                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    callbacks.onReceivedError(this@SystemWebEngine, errorCode, description, failingUrl)
                }

            }
        }
    }

    /**
     * Looks up the WebListener support and, if one is registered, logs and passes this engine to
     * it; with none registered nothing happens. setContext calls it once, right after the view is
     * created.
     */
    fun applyJsBridge() {
        SupportRegistry.getSupport(WebListener::class.java)?.apply {
            WebLogger.logWithLabel("wsc_web_support", "System WebView apply JsBridge Support.")
            onEvent(this@SystemWebEngine)
        }
    }

    override fun setUri(uri: Uri?) {
        // The single-file path is answered first; for the multi-file path a URI becomes a
        // one-element array, and null stays null.
        if (singleFileCallback != null) {
            singleFileCallback!!.onReceiveValue(uri)
            singleFileCallback = null
        } else if (multiFileCallback != null) {
            multiFileCallback!!.onReceiveValue(if (uri == null) null else arrayOf(uri))
            multiFileCallback = null
        }
    }

    override fun setUris(uris: Array<Uri>?) {
        // Mirrors setUri: the multi-file path comes first, and the single-file path gets the first
        // URI, or null for a null or empty array.
        if (multiFileCallback != null) {
            multiFileCallback!!.onReceiveValue(uris)
            multiFileCallback = null
        } else if (singleFileCallback != null) {
            val uri = if (uris != null && uris.isNotEmpty()) uris[0] else null
            singleFileCallback!!.onReceiveValue(uri)
            singleFileCallback = null
        }
    }

    override fun onTitleChanged(title: String) = Unit

    override fun canGoBack(): Boolean = webView?.canGoBack() ?: false

    override fun goBack() {
        webView?.goBack()
    }

    override fun reload() {
        webView?.reload()
    }

    override fun loadUrl(url: String) {
        // Only the first load fills originalUrl; later redirects through loadUrl from
        // shouldOverrideUrlLoading leave it unchanged.
        if (originalUrl == null) {
            originalUrl = url
        }
        currentUrl = url
        var cacheUrl: String = url
        // Rewriters run before resolvers, each getting the previous result, and a null result
        // keeps the URL as it was. Example: a rewriter turns a into b and a resolver returns null,
        // so b is loaded.
        if (WebSupportRegistry.urlRewriters.isNotEmpty()) {
            for (rewriter in WebSupportRegistry.urlRewriters) {
                val old = cacheUrl
                rewriter.rewrite(old)?.let {
                    cacheUrl = it
                }
            }
        }
        if (WebSupportRegistry.urlTransformers.isNotEmpty()) {
            for (resolver in WebSupportRegistry.urlTransformers) {
                val old = cacheUrl
                resolver.resolve(old)?.let {
                    cacheUrl = it
                }
            }
        }
        val interceptor = WebSupportRegistry.interceptor
        // The interceptor sees the URL as passed in, not the rewritten one, and when it returns
        // true nothing is loaded here. Without a view the URL is still recorded but not loaded.
        if (interceptor == null || !interceptor.intercept(url, this)) {
            webView?.loadUrl(cacheUrl)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureSettings() {
        webView?.apply {
            settings.apply {
                // The WebView's own context, used for package info, the debug flag and the
                // geolocation path.
                val context = context
                this.javaScriptEnabled = true
                setAppCacheEnabled(true)
                useWideViewPort = true
                this.loadWithOverviewMode = true
                loadsImagesAutomatically = true
                val info = getPackageInfo(context)
                val versionName = info?.versionName ?: ""
                // Appends a space, then WebSupportConfig.currentUrl (or the fixed prefix when that
                // is null or empty), then the app version name, or nothing if the package info
                // could not be read.
                userAgentString = userAgentString + " " + (if (WebSupportConfig
                        .currentUrl.isNullOrEmpty()) "acme_wsc_android/" else WebSupportConfig.currentUrl) + versionName
                cacheMode = WebSettings.LOAD_DEFAULT
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Remote debugging of page contents is turned on only for debuggable builds.
                    if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                        WebView.setWebContentsDebuggingEnabled(true)
                    }
                }
                javaScriptCanOpenWindowsAutomatically = true
                savePassword = false
                saveFormData = false
                domStorageEnabled = true
                databaseEnabled = true
                setGeolocationEnabled(true)
                setGeolocationDatabasePath(context.filesDir.path)
                builtInZoomControls = false
                // A fixed text zoom of 100 keeps page text from following the system font size.
                textZoom = 100
            }
        }
    }

    /**
     * Returns null on any failure, after printing the stack trace; flags of 0 ask for no extra
     * package details.
     */
    private fun getPackageInfo(context: Context): PackageInfo? {
        var pi: PackageInfo? = null
        try {
            pi = context.applicationContext.packageManager.getPackageInfo(context.applicationContext.packageName, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return pi
    }

    override fun setTag(tag: WebTag?) {
        clientHandler = tag
    }

    companion object {
        /**
         * Each call builds a separate engine, which has no view until setContext runs.
         */
        fun create(): SystemWebEngine {
            return SystemWebEngine()
        }
    }
}
