/*
 * Declares Retrofit endpoints returning RxJava Observables of the whole Response, so callers can
 * check HTTP status before reading the body.
 */
package com.youzan.mobile.zanim.frontend.orderquery

import com.youzan.mobile.remote.response.BaseResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface OrderQueryAPI {

    /**
     * Fetches one page of a conversation's orders, with pageSize setting how many come back.
     */
    @GET("youzan.message.order/1.0.0/list")
    fun getOrderQueryList(
            @Query("conversation_id")
            conversationId: String,
            @Query("page")
            page: Int,
            @Query("page_size")
            pageSize: Int
    ): Observable<Response<OrderQueryResponse>>

    /**
     * Sends operatorId and outOrderNo as query parameters.
     */
    @GET("wsc.app.assets.micro.transfer/1.0.0/check")
    fun transferCheck(
            @Query("operatorId")
            operatorId: Long,
            @Query("outOrderNo")
            outOrderNo: String
    ): Observable<Response<BaseResponse>>

}
