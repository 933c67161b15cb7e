/*
 * Gets a picture upload token, with separate endpoints for sellers and buyers. Both take the same
 * resource_type query and reply with a TextResponse.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.conversation.remote.response.TextResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Both methods wrap their reply in a Retrofit Response, so a failed token request shows up in its
 * status code rather than as a stream error.
 */
interface MediaAPI {
    /**
     * 卖家获得七牛上传图片的token
     *
     * @param resourceType
     * @return
     */
    @GET("youzan.message.image.seller/1.0.0/token")
    fun getUploadToken(@Query("resource_type") resourceType: String):
            Observable<Response<TextResponse>>


    /***
     * 买家获得七牛上传图片的token
     * @param resourceType
     */
    @GET("youzan.message.image.buyer/1.0.0/token")
    fun getUploadBuyerToken(@Query("resource_type") resourceType: String): Observable<Response<TextResponse>>

}
