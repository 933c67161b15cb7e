/*
 * Boolean check on a page resource, described by an optional WebCallbackTag.
 */
package com.youzan.mobile.ebizcore.support.web.client

import com.youzan.mobile.ebizcore.support.web.client.param.WebCallbackTag

interface WebResourceFilter {
    fun filterResource(webPage: WebPage, tag: WebCallbackTag?): Boolean
}
