/*
 * Chrome-style callbacks a WebPage raises for progress, title, icon, downloads and the file
 * chooser. Each page event passes the WebPage, so one implementation can serve several pages.
 */
package com.youzan.mobile.ebizcore.support.web.client

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.ValueCallback
import com.youzan.mobile.ebizcore.support.web.client.param.WebCallbackTag

interface WebChromeCallbacks {
    fun onProgressChanged(webPage: WebPage, newProgress: Int)

    fun onReceivedTitle(webPage: WebPage, title: String?)

    fun onIconReceived(webPage: WebPage, icon: Bitmap?)

    fun onDownloadStart(url: String?, content: String?)

    /**
     * Returns a Boolean for the chooser request; both filePath and fileChooserParams may be null.
     */
    fun onShowFileChooser(
        webPage: WebPage,
        filePath: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebCallbackTag?
    ): Boolean
}
