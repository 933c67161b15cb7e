/*
 * Retrofit interface of two GET requests whose full URL is passed at each call through @Url.
 */
package com.youzan.hotpatch.ui

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Url

internal interface PatchService {
    @GET
    fun getPatchInfo(
            @Url url: String): Observable<APubModel<PatchDetail>>

    /**
     * Returns the response body unconverted so it can be streamed as a file.
     */
    @GET
    fun downFile(@Url url: String): Observable<ResponseBody>
}
