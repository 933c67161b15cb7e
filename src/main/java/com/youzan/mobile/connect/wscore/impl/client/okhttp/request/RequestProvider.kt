/*
 * Lets a client get an OkHttp Request without knowing how the request is built.
 */
package com.youzan.mobile.connect.wscore.impl.client.okhttp.request

import okhttp3.Request

interface RequestProvider {
    fun request(): Request
}
