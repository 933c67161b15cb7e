/*
 * Retrofit endpoint that fetches a customer's communication channels by yzUid and fansId,
 * returning the raw Response inside an Rx Observable.
 */
package com.youzan.mobile.zanim.api.http

import com.youzan.mobile.zanim.remote.response.ChannelResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface IMCustomerDetailApi {

    /**
     * Retrofit leaves out a query parameter whose value is null, so either id may be omitted.
     */
    @GET("youzan.message.customer.channel/1.0.0/get")
    fun getCommunicationChannels(@Query("yzUid") yzUid: Long?,@Query("fansId") fansId: Long?): Observable<Response<ChannelResponse>>
}
