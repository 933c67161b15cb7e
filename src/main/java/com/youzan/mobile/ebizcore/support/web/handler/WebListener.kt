/*
 * Listener notified of a page event; the page it receives may be null.
 */
package com.youzan.mobile.ebizcore.support.web.handler

import com.youzan.mobile.ebizcore.support.web.client.WebPage

interface WebListener {

    fun onEvent(webPage: WebPage?)
}
