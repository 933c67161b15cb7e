/*
 * Open listener with empty default bodies, so subclasses override only the page or title events
 * they need.
 */
package com.youzan.mobile.ebizcore.support.web.client

open class WebViewListener {
    open fun onPageReady(webView: WebPage) {

    }

    open fun onPageClosed(webView: WebPage) {

    }

    open fun onTitle(title: String) {

    }
}
