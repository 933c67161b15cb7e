/*
 * Builds a new OkHttp GET request to one fixed url string on every call.
 */
package com.youzan.mobile.connect.wscore.impl.client.okhttp.request

import okhttp3.Request

class UrlRequestProvider(private val url: String) : RequestProvider {

    override fun request(): Request {
        // Builder.url throws IllegalArgumentException for a malformed url, so the failure appears
        // on each call to request().
        return Request.Builder().url(url).build()
    }
}
