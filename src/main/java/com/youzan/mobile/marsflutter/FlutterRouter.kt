package com.youzan.mobile.marsflutter

/**
 * Decides which urls are Flutter pages and passes the urls opened from Flutter on to the host app.
 */
object FlutterRouter {

    private const val FLUTTER_SCHEME = "flutter://"

    private var urlListener: FlutterUrlListener? = null

    @JvmStatic
    fun setUrlListener(listener: FlutterUrlListener?) {
        urlListener = listener
    }

    @JvmStatic
    fun isFlutterRoute(url: String?): Boolean {
        return url != null && url.startsWith(FLUTTER_SCHEME)
    }

    @JvmStatic
    fun isFlutterUrl(url: String?): Boolean = isFlutterRoute(url)

    @JvmStatic
    fun isFlutterPage(page: String?): Boolean = isFlutterRoute(page)

    /**
     * Returns false when no listener is set, so the url is dropped.
     */
    @JvmStatic
    fun openUrl(url: String, extra: String?): Boolean {
        val listener = urlListener ?: return false
        listener.onUrl(url, extra)
        return true
    }
}
