/*
 * Boolean checks on a page's url requests and file chooser requests; the url and params may be
 * null.
 */
package com.youzan.mobile.ebizcore.support.web.client

import com.youzan.mobile.ebizcore.support.web.client.param.FileChooserParams

interface WebRequestFilter {
    fun filterUrl(webPage: WebPage, url: String?): Boolean

    fun filterChooser(webPage: WebPage, params: FileChooserParams?): Boolean
}
