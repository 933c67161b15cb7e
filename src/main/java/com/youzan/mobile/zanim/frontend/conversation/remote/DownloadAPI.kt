/*
 * Fetches a file from a URL given on each call and returns it as a raw body.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

interface DownloadAPI {
    @GET
    fun downloadPicFromNet(@Url fileUrl: String): Observable<ResponseBody>

}
