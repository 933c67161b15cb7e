/*
 * Turns a raw upload Response into its UploadData, or into a stream error.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.remote.response.UploadResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import retrofit2.Response

internal class UploadResultTransformer<T : Response<UploadResponse>>: ObservableTransformer<T, UploadResponse.UploadData> {

    override fun apply(upstream: Observable<T>): ObservableSource<UploadResponse.UploadData> {
        // Exceptions thrown inside map end the stream through onError, so subscribers receive
        // these failures in their error handler.
        return upstream.map {
            val body = it.body()
            // A non-2xx status fails before the body is used. A 401 with reason Unauthorized
            // yields "qiniu error: 401, body: Unauthorized", which holds the HTTP reason phrase,
            // not the body.
            if (!it.isSuccessful) {
                throw RuntimeException("qiniu error: ${it.code()}, body: ${it.message()}")
            } else {
                // If a successful response has no body, this cast throws before the null check
                // below runs.
                val data = (body as UploadResponse).data
                // A body without data fails with the status code and "body null".
                if (data == null) {
                    throw RuntimeException("qiniu error: ${it.code()} body null")
                }
                data
            }
        }
    }
}
