/*
 * Listener with one method that receives a WebPage when its event fires.
 */
package com.youzan.mobile.ebizcore.support.web.client

interface WebEventListener {
    fun onWebPage(webPage: WebPage)
}
