/*
 * Converts an RxJava 1 stream of Retrofit responses that wrap SSOResponse into a stream of the
 * payload data alone. Apply it with compose: the work runs on the io scheduler, and results reach
 * the Android main thread. Each failure becomes an error on the stream, so subscribers need an
 * error handler.
 */
package com.youzan.mobile.account.remote.services

import android.content.Context
import com.youzan.mobile.account.uic.SSOResponse
import retrofit2.HttpException
import retrofit2.Response
import rx.android.schedulers.AndroidSchedulers
import rx.Observable

class UICTransformer<T>(context : Context) : Observable.Transformer<Response<SSOResponse<T>>, T> {
    override fun call(upstream: Observable<Response<SSOResponse<T>>>): Observable<T> {
        // Unwraps the SSO response data, or throws on HTTP failure, empty body or missing data
        return upstream.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // A Retrofit response counts as successful only for status codes 200 to 299.
                    if (!it.isSuccessful) {
                        throw HttpException(it)
                    }
                    if (it.body() == null) {
                        throw RuntimeException("${this.javaClass.name}: body null")
                    }

                    // Uses the server's errMessage when data is null, and falls back to a generic
                    // message only when errMessage is also null.
                    it.body()?.data ?: throw RuntimeException(it.body()?.errMessage?: "${this.javaClass.name}: data null")
                }
    }

}
