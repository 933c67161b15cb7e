/*
 * Declares three parameterless GET calls for video messages: a video token, the video
 * configuration, and the firstsend update endpoint. Each returns its typed response inside a
 * Retrofit Response.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.UpdateResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.VideoResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET

interface VideoAPI {
    @GET("com.youzan.message.video.token/1.0.0/get")
    fun getVideoToken():Observable<Response<VideoResponse>>

    @GET("youzan.message.video.config/1.0.0/get")
    fun getBusineConfig():Observable<Response<ConfigResponse>>

    @GET("youzan.message.video.firstsend/1.0.0/update")
    fun verifyUpdata():Observable<Response<UpdateResponse>>
}
