/*
 * Abstraction of one web page. It exposes its url, context and view, accepts client and chrome
 * callback sets and a tag, takes chosen file uris, and loads urls. Title and navigation handling
 * come from WebPageCallbacks.
 */
package com.youzan.mobile.ebizcore.support.web.client

import android.content.Context
import android.net.Uri
import android.view.View

interface WebPage : WebPageCallbacks {

    val url: String?

    fun setContext(context: Context?)

    val context: Context?

    val view: View?

    fun setClientCallbacks(callbacks: WebViewClientCallbacks?)

    fun setChromeCallbacks(callbacks: WebChromeCallbacks?)

    fun setUris(uriCallback: Array<Uri>?)

    fun setUri(uriCallback: Uri?)

    fun setTag(webtag: WebTag?)

    fun loadUrl(url: String)
}
