/*
 * Retrofit endpoints that read and change the shop's reception mode; both return the raw Retrofit
 * Response inside an Observable, and ReceptionModePresenter unwraps it.
 */
package com.youzan.mobile.zanim.frontend.msglist.receptionmode

import com.google.gson.JsonObject
import com.youzan.mobile.remote.response.SingleResponse
import com.youzan.mobile.zanim.frontend.response.BooleanResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ReceptionModeAPI {
    @GET("youzan.message.chain.reception.mode/1.0.0/get")
    fun getReceptionMode(): Observable<Response<SingleResponse<JsonObject>>>

    /**
     * im_mode takes the values the settings screen sends: 1 for headquarters and 0 for chain
     * store.
     */
    @GET("youzan.message.chain.reception.mode/1.0.0/update")
    fun updateReceptionMode(@Query("im_mode") mode: Int): Observable<Response<BooleanResponse>>
}
