package com.youzan.mobile.ebizcore.support.web.client

import android.graphics.Bitmap
import com.youzan.mobile.ebizcore.support.web.client.param.FileChooserParams

interface WebViewClientCallbacks {
    /**
     * url and icon may be null here, as may the url of shouldOverrideUrl.
     */
    fun onPageStarted(webPage: WebPage, url: String?, icon: Bitmap?)

    fun onReceivedError(webPage: WebPage, errorCode: Int, description: String?, failingUrl: String?)

    fun shouldOverrideUrl(webPage: WebPage, url: String?): Boolean

    /**
     * This overload takes FileChooserParams instead of a url string.
     */
    fun shouldOverrideUrlLoading(webPage: WebPage, params: FileChooserParams?): Boolean

    fun onPageFinished(webPage: WebPage, url: String?)
}
