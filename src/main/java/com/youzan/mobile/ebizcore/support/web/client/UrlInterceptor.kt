/*
 * Hook that takes a url and its WebPage and returns a Boolean decision.
 */
package com.youzan.mobile.ebizcore.support.web.client

interface UrlInterceptor {
    fun intercept(url: String, webtag: WebPage): Boolean
}
