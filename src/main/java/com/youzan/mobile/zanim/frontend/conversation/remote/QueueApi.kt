package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.response.BooleanResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface QueueApi {

    /**
     * channel and conversationId are both required query parameters, and the reply is parsed as
     * BooleanResponse.
     */
    @GET("youzan.message.queue.info/1.0.0/get")
    fun getQueueInfo(
        @Query("channel") channel: String,
        @Query("conversationId") conversationId: String
    ): Observable<Response<BooleanResponse>>


}
