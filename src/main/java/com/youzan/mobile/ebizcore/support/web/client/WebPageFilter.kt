/*
 * Boolean test applied to a WebPage.
 */
package com.youzan.mobile.ebizcore.support.web.client

interface WebPageFilter {
    fun filter(webPage: WebPage): Boolean
}
