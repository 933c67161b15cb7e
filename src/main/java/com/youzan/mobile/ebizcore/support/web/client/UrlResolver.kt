package com.youzan.mobile.ebizcore.support.web.client

interface UrlResolver {
    /**
     * Maps one url string to another; the result must not be null.
     */
    fun resolve(from: String): String
}
