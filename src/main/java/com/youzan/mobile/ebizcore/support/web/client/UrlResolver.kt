package com.youzan.mobile.ebizcore.support.web.client

interface UrlResolver {
    /**
     * Maps one url string to another; null keeps the url as it is.
     */
    fun resolve(from: String?): String?
}
