/*
 * Converts a Weex request into an OkHttp request, copying paramMap as headers and taking the
 * body's media type from the Content-Type header.
 */
package com.youzan.weex.extend.http

import com.taobao.weex.common.WXRequest
import com.youzan.weex.extend.http.progress.ProgressRequestBody
import com.youzan.weex.extend.http.progress.listener.UploadProgressListener
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

fun WXRequest.toOkHttpRequest(okHttpRequestListener: UploadProgressListener): Request {
    val newBuilder = Request.Builder().url(url)
    // A null paramMap yields an empty header set.
    val headers = Headers.of(paramMap ?: mapOf())
    newBuilder.headers(headers)
    val mediaType = headers.get("Content-Type")?.let { MediaType.parse(it) }
    // Uppercased before matching the HttpMethod constants; the method must be non-null here, which
    // OkHttpAdapter ensures by defaulting it to GET.
    val method = this.method.toUpperCase()

    // Unrecognised methods fall through to a plain request with only the URL and headers, which
    // OkHttp sends as GET.
    return when (method) {
        HttpMethod.GET -> newBuilder.build()
        HttpMethod.POST -> {
            // Only POST, PUT and PATCH carry a body, wrapped so that upload progress reaches the
            // listener; a missing Content-Type leaves mediaType null.
            val postBody = RequestBody.create(mediaType, body)
            newBuilder.post(ProgressRequestBody(postBody, okHttpRequestListener)).build()
        }
        HttpMethod.PUT -> {
            val postBody = RequestBody.create(mediaType, body)
            newBuilder.put(ProgressRequestBody(postBody, okHttpRequestListener)).build()
        }
        HttpMethod.PATCH -> {
            val postBody = RequestBody.create(mediaType, body)
            newBuilder.patch(ProgressRequestBody(postBody, okHttpRequestListener)).build()
        }
        HttpMethod.DELETE -> newBuilder.delete().build()
        HttpMethod.HEAD -> newBuilder.head().build()
        else -> newBuilder.build()
    }
}
