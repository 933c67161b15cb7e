/*
 * Declares the Retrofit endpoints that PushRemoteService calls: two GETs that register or remove
 * the device's push token, and two form-encoded POSTs that upload logs and report delivery status.
 */
package com.youzan.mobile.push.remote

import com.youzan.mobile.account.remote.response.SuccessOrNotResponse
import com.youzan.mobile.remote.response.BaseResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface ZanPushApi {

    /**
     * Each map entry becomes a separate query parameter.
     */
    @GET("kdtpartner.app.active/1.0.0/set")
    fun set(@QueryMap map: Map<String, String>): Observable<Response<SuccessOrNotResponse>>

    @GET("kdtpartner.app.active/1.0.0/delete")
    fun delete(): Observable<Response<SuccessOrNotResponse>>

    @POST("youzan.pns.devicetoken.info/1.0.0/update")
    @FormUrlEncoded
    fun uploadlog(@Field("deviceToken") token: String, @Field("info") info: String): Observable<Response<BaseResponse>>

    /**
     * status carries MessageStatus.value, an integer from 0 to 5.
     */
    @POST("youzan.pns.record.status/1.0.0/update")
    @FormUrlEncoded
    fun updateStatus(@Field("uid") uid: String, @Field("status") status: Int): Observable<Response<BaseResponse>>


}
