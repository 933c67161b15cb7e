/*
 * Title and navigation hooks shared by WebPage and WebFragmentHost.
 */
package com.youzan.mobile.ebizcore.support.web.client

interface WebPageCallbacks {

    fun onTitleChanged(title: String)

    fun canGoBack(): Boolean

    fun goBack()

    fun reload()
}
