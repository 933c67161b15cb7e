/*
 * Named handler that takes a page and a WebFilter and returns a Boolean.
 */
package com.youzan.mobile.ebizcore.support.web.handler

import com.youzan.mobile.ebizcore.support.web.client.WebPage

interface WebInterceptor {
    val name: String

    fun handle(webPage: WebPage, filter: WebFilter): Boolean
}
