/*
 * Embeds a web page in a fragment and ties the page's events to a progress bar, pull-to-refresh,
 * registered URL transformers and listeners, and a file chooser. onCreate reads the argument flags
 * and builds the page, either from the system engine or from the registry's WebComponents.
 * onViewCreated must run after that: it binds the views, installs the client and chrome callbacks,
 * puts the page's view inside the refresh layout and loads the holder URL. File chooser and
 * download requests ask for storage permission first, then offer the request to registered bridges
 * or handlers. If none of them takes it, a system chooser opens, and its result reaches the page
 * through onActivityResult. The shared state is webView, fileChooserCallback and the showProgress
 * and swipeRefreshEnabled flags, which the callbacks read on every event.
 */
package com.youzan.mobile.support.impl.web.web

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.youzan.mobile.ebizcore.support.SupportRegistry
import com.youzan.mobile.ebizcore.support.key.KeyProvider
import com.youzan.mobile.ebizcore.support.web.client.WebChromeCallbacks
import com.youzan.mobile.ebizcore.support.web.client.WebComponents
import com.youzan.mobile.ebizcore.support.web.client.WebEventListener
import com.youzan.mobile.ebizcore.support.web.client.WebPage
import com.youzan.mobile.ebizcore.support.web.client.WebPageCallbacks
import com.youzan.mobile.ebizcore.support.web.client.WebTag
import com.youzan.mobile.ebizcore.support.web.client.WebViewClientCallbacks
import com.youzan.mobile.ebizcore.support.web.client.WebViewListener
import com.youzan.mobile.ebizcore.support.web.client.param.FileChooserParams
import com.youzan.mobile.ebizcore.support.web.client.param.WebCallbackTag
import com.youzan.mobile.support.impl.web.R
import com.youzan.mobile.support.impl.web.WebSupportConfig
import com.youzan.mobile.support.impl.web.log.WebLogger
import com.youzan.mobile.support.impl.web.log.WebPerformance
import com.youzan.mobile.support.impl.web.web.component.EbizWebSwipeRefreshLayout
import com.youzan.mobile.support.impl.web.web.system.SystemWebEngine
import com.youzan.mobile.zanpermissions.PermissionCallbacks
import com.youzan.mobile.zanpermissions.PermissionChecker

class SupportWebFragment : Fragment(), WebPageCallbacks, PermissionCallbacks {

    /**
     * Receives onPageReady once when the view is created and again after every finished page, and
     * receives each title; set it before onViewCreated to get the first call.
     */
    private var pageEventListener: WebViewListener? = null
    /**
     * When set, a pull-to-refresh calls this handler instead of reloading the page.
     */
    private var refreshHandler: WebEventListener? = null
    private var useSystemWebView = false
    private var attached = false
    /**
     * URL loaded after the view is created and used as the performance-tracking key; when it is
     * null, nothing is loaded or tracked.
     */
    private var holderUrl: String? = null
    private var savedArguments: Bundle? = null
    /**
     * Stays null when the registry supplies no WebComponents; onViewCreated then skips all page
     * wiring.
     */
    private var webView: WebPage? = null
    /**
     * Tag of the latest chooser or download request, handed to bridges in openFileChooser; a
     * download overwrites it with an empty tag.
     */
    private var fileChooserCallback: WebCallbackTag? = null
    private var permissionListener: PermissionCallbacks? = null
    /**
     * Assigned in onViewCreated before the callbacks that read it are installed, so the callbacks
     * never see it unassigned.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var headerLayout: FrameLayout
    private lateinit var footerLayout: FrameLayout
    private var swipeRefreshLayout: EbizWebSwipeRefreshLayout? = null
    /**
     * The registry lookup runs once, on the first findWebSupport call, which happens only when the
     * system engine is not chosen.
     */
    private val webSupportLazy = lazy {
        SupportRegistry.getSupport(WebComponents::class.java)
    }
    /**
     * These three flags default to true and are replaced from the arguments in onCreate.
     */
    private var showProgress = true
    private var swipeRefreshEnabled = true
    private var needLocationPermission = true

    companion object {
        /**
         * Writes the URL into the caller's bundle itself when one is given, otherwise into a new
         * bundle, under the key that onCreate reads back.
         */
        fun newInstance(url: String, bundle: Bundle?): SupportWebFragment {
            return SupportWebFragment().apply {
                val arg = bundle ?: Bundle()
                arg.putString("support_web_fragment_holder_url", url)
                arguments = arg
            }
        }

        /**
         * Carries no arguments, so no URL is loaded and every flag keeps its default.
         */
        fun newInstance(): SupportWebFragment {
            return SupportWebFragment()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // With no arguments, each safe call yields null and the elvis defaults apply: the system
        // web view is off and the other flags are on.
        holderUrl = arguments?.getString("support_web_fragment_holder_url", null)
        useSystemWebView = arguments?.getBoolean("support_web_usw_system_webview", false) ?: false
        showProgress = arguments?.getBoolean("support_web_show_progress", true) ?: true
        swipeRefreshEnabled = arguments?.getBoolean("support_web_swipe_refresh_enable", true) ?: true
        needLocationPermission = arguments?.getBoolean("support_web_need_request_location", true) ?: true
        WebSupportConfig.runIfEnabled {
            holderUrl?.let { WebPerformance.startTracking(it) }
        }
        // The system engine is used only when asked for; otherwise the page comes from the
        // registry and may be null.
        webView = if (useSystemWebView) {
            SystemWebEngine.create()
        } else {
            val webComponents = findWebSupport()
            webComponents?.webPage
        }
        // Binds an empty tag to the page now; setPageEventListener binds it again.
        bindEmptyDownloadListener()
        savedArguments = arguments
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(R.layout.ebiz_support_default_web_fragment, group, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        headerLayout = view.findViewById(R.id.ebiz_support_default_web_header_layout)
        footerLayout = view.findViewById(R.id.ebiz_support_default_web_footer_layout)
        progressBar = view.findViewById(R.id.ebiz_support_default_web_progress_bar)
        swipeRefreshLayout = view.findViewById(R.id.ebiz_support_default_web_swipe_refresh_layout)
        // A disabled layout ignores the pull gesture entirely.
        swipeRefreshLayout?.isEnabled = swipeRefreshEnabled
        if (!showProgress) {
            progressBar.visibility = View.GONE
        }
        val page = webView
        if (page != null) {
            page.setContext(context)
            // Fires before the callbacks are installed and before any URL loads, so the listener
            // gets the bare page.
            pageEventListener?.onPageReady(page)
            page.setClientCallbacks(object : WebViewClientCallbacks {

                // Runs the URL through every transformer in turn, and a null result keeps the
                // previous URL. For example, with "x" in, a transformer returning null keeps "x",
                // and a later one returning "b" makes it "b". The result is written back into
                // params, and the first listener whose filterChooser returns true stops the loop
                // and returns true, so the page does not load it.
                override fun shouldOverrideUrlLoading(view: WebPage, params: FileChooserParams?): Boolean {
                    var url: String? = params?.getUri()?.toString()
                    WebSupportRegistry.urlTransformers.forEach {
                        val nextUrl = it.resolve(url)
                        if (nextUrl != null) {
                            url = nextUrl
                        }
                    }
                    params?.setPath(url)
                    WebSupportRegistry.pageListeners.forEach {
                        if (it.filterChooser(view, params)) {
                            WebLogger.logWithLabel("wsc_web_support", "Url override, url is ${params?.getUri() ?: "NULL"}")
                            return true
                        }
                    }
                    return false
                }

                // Same transformer chain, but the final URL goes only to the listeners' filterUrl
                // and is not written back; false lets the page load the original URL.
                override fun shouldOverrideUrl(view: WebPage, url: String?): Boolean {
                    var result = url
                    WebSupportRegistry.urlTransformers.forEach {
                        val next = it.resolve(result)
                        if (next != null) {
                            result = next
                        }
                    }
                    WebSupportRegistry.pageListeners.forEach {
                        if (it.filterUrl(view, result)) {
                            WebLogger.logWithLabel("wsc_web_support", "Url override, url is ${result ?: "NULL"}")
                            return true
                        }
                    }
                    return false
                }

                override fun onPageStarted(view: WebPage, url: String?, bitmap: Bitmap?) {
                    if (showProgress) {
                        progressBar.visibility = View.VISIBLE
                    }
                    // Pull-to-refresh stays disabled while a page loads and is re-enabled in
                    // onPageFinished only if the argument allowed it.
                    swipeRefreshLayout?.isEnabled = false
                    WebLogger.logWithLabel("wsc_web_support", "onPageStarted: url: $url")
                }

                override fun onPageFinished(view: WebPage, url: String?) {
                    WebSupportConfig.runIfEnabled {
                        // Tracking ends under the page's current URL, which after redirects can
                        // differ from the holderUrl that started it; an empty URL is skipped.
                        view.url?.let {
                            if (it.isNotEmpty()) {
                                WebPerformance.finishTracking(it)
                            }
                        }
                    }
                    if (showProgress) {
                        progressBar.visibility = View.GONE
                    }
                    swipeRefreshLayout?.isRefreshing = false
                    if (pageEventListener != null) {
                        pageEventListener?.onPageReady(view)
                    }
                    if (swipeRefreshEnabled) {
                        swipeRefreshLayout?.isEnabled = true
                    }
                    WebLogger.logWithLabel("wsc_web_support", "onPageFinished: url: $url")
                }

                override fun onReceivedError(view: WebPage, errorCode: Int, description: String?, failingUrl: String?) {
                    // Only stops the refresh spinner; the progress bar and the swipe enabled state
                    // are left as they are.
                    swipeRefreshLayout?.isRefreshing = false
                }
            })
            page.setChromeCallbacks(object : WebChromeCallbacks {
                // Returning true tells the page the request is taken; the callback argument is not
                // kept, and the result goes back to the page through setUris or setUri in
                // onActivityResult.
                override fun onShowFileChooser(view: WebPage, callback: ValueCallback<Array<Uri>>?, tag: WebCallbackTag?): Boolean {
                    fileChooserCallback = tag
                    requestStoragePermissionAndChoose()
                    return true
                }

                override fun onDownloadStart(url: String?, mimeType: String?) {
                    // A download reuses the chooser flow with an empty tag, so bridges see no
                    // request details.
                    fileChooserCallback = object : WebCallbackTag {}
                    requestStoragePermissionAndChoose()
                }

                override fun onProgressChanged(view: WebPage, newProgress: Int) {
                    if (showProgress) {
                        progressBar.progress = newProgress
                    }
                }

                override fun onIconReceived(view: WebPage, icon: Bitmap?) {}

                override fun onReceivedTitle(view: WebPage, title: String?) {
                    if (pageEventListener != null) {
                        WebLogger.logWithLabel("wsc_web_support", "onReceivedTitle: $title")
                        // A null title is passed on as an empty string.
                        pageEventListener?.onTitle(title ?: "")
                    }
                }
            })
            // The page view is removed from any earlier parent first, because Android does not
            // allow a view to have two parents; -1 for both sizes is MATCH_PARENT.
            swipeRefreshLayout?.let { refresh ->
                refresh.addView(page.view?.also {
                    (it?.parent as? ViewGroup)?.removeView(it)
                    it?.layoutParams = ViewGroup.LayoutParams(-1, -1)
                })
                refresh.setOnRefreshListener {
                    // With a handler, the spinner is stopped after 500 ms; without one, the page
                    // reloads and the spinner stops in onPageFinished or onReceivedError.
                    refreshHandler?.let {
                        it.onWebPage(page)
                        Handler().postDelayed({
                            swipeRefreshLayout?.isRefreshing = false
                        }, 500)
                    } ?: page.reload()
                }
            }
            holderUrl?.let {
                WebSupportConfig.runIfEnabled {
                    WebPerformance.notifyObjectCreated(it)
                }
                page.loadUrl(it)
            }
        }
        // Location permission uses request code 0, and a grant for that code does nothing here
        // beyond forwarding.
        if (needLocationPermission) {
            requestLocationPermission()
        }
    }

    override fun onDestroy() {
        WebSupportConfig.runIfEnabled {
            // Clears all tracking data only when this fragment was given a holder URL.
            holderUrl?.let {
                WebPerformance.clearAll()
            }
        }
        super.onDestroy()
    }

    // 1236: chooser started on API 21+, 1235: chooser on older versions
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1236) {
            // Yields an empty array when the chooser returns no data, and one Uri otherwise.
            val uris = ArrayList<Uri>()
            if (data?.data != null) {
                uris.add(data.data)
            }
            webView?.setUris(uris.toTypedArray())
        } else if (requestCode == 1235) {
            // Passes null when the user cancels.
            webView?.setUri(if (data == null) null else data.data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun requestStoragePermissionAndChoose() {
        if (PermissionChecker.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openFileChooser()
        } else {
            // Request code 2 leads back to openFileChooser through onPermissionsGranted.
            PermissionChecker.requestPermission(this, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        attached = false
    }

    override fun canGoBack(): Boolean {
        return webView?.canGoBack() ?: false
    }

    override fun goBack() {
        webView?.goBack()
    }

    override fun reload() {
        webView?.reload()
    }

    override fun onTitleChanged(url: String) {
        webView?.onTitleChanged(url)
    }

    fun setPageEventListener(listener: WebViewListener?) {
        pageEventListener = listener
        bindEmptyDownloadListener()
    }

    fun setRefreshHandler(refreshHandler: WebEventListener?) {
        this.refreshHandler = refreshHandler
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        val providerName = SupportRegistry.getSupport(KeyProvider::class.java)
        // The denial notice is formatted with the key from KeyProvider, or with a fixed fallback
        // when no provider or key exists.
        val key: String = providerName?.getKey() ?: "应用"
        PermissionChecker.showPermissionDenied(this, getString(R.string.ebiz_support_default_web_permission_denied_notice, key),
                R.string.ebiz_support_default_web_permission_setting,
                R.string.ebiz_support_default_web_cancel, perms, null)
        if (null != permissionListener) {
            permissionListener?.onPermissionsDenied(requestCode, perms)
        }
    }

    /**
     * Code 0 is the location request and needs no action; code 2 is the storage request, so the
     * chooser opens now.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 0) {
        } else if (requestCode == 2) {
            openFileChooser()
        }
        permissionListener?.onPermissionsGranted(requestCode, perms)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This fragment is passed as the PermissionCallbacks receiver for the result.
        PermissionChecker.dispatchResult(requestCode, permissions, grantResults, this)
    }

    private fun requestLocationPermission() {
        val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        if (!PermissionChecker.hasPermissions(activity, *perms)) {
            PermissionChecker.requestPermissions(this, 0, *perms)
        }
    }

    /**
     * When any bridge is registered, only bridges are asked and the request handlers are skipped;
     * a true answer from any one means the request is handled and no system chooser opens. With no
     * page, the system chooser still opens.
     */
    private fun openFileChooser() {
        val filtered: Boolean
        val page = webView
        filtered = if (page == null) {
            false
        } else if (WebSupportRegistry.bridges.isNotEmpty()) {
            WebSupportRegistry.bridges.any { it.filterResource(page, fileChooserCallback) }
        } else {
            WebSupportRegistry.requestHandlers.any { it.filter(page) }
        }
        if (!filtered) {
            // The two request codes tell onActivityResult whether the page expects an array of
            // Uris or a single Uri. Both paths allow any type but narrow the choice to images and
            // video through EXTRA_MIME_TYPES.
            if (Build.VERSION.SDK_INT >= 21) {
                val fileChooserIntent = Intent(Intent.ACTION_GET_CONTENT)
                fileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE)
                fileChooserIntent.type = "*/*"
                fileChooserIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
                val chooserIntent = Intent(Intent.ACTION_CHOOSER)
                chooserIntent.putExtra(Intent.EXTRA_INTENT, fileChooserIntent)
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "图片选择")
                startActivityForResult(chooserIntent, 1236)
                return
            }
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
            startActivityForResult(Intent.createChooser(intent, "图片选择"), 1235)
        }
    }

    private fun bindEmptyDownloadListener() {
        // Does nothing when there is no page.
        webView?.setTag(object : WebTag {})
    }

    private fun findWebSupport(): WebComponents? {
        return webSupportLazy.value
    }
}
