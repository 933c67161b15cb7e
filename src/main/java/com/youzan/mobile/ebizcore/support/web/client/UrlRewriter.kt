package com.youzan.mobile.ebizcore.support.web.client

interface UrlRewriter {
    /**
     * Returns the url to use in place of the given one; null keeps the given one.
     */
    fun rewrite(url: String): String?
}
