package com.youzan.mobile.zanim.frontend.msglist.tab

import com.youzan.mobile.remote.response.SingleResponse
import com.youzan.mobile.zanim.frontend.msglist.online.ResponseSettings
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The admin's IM user settings on the gateway: web/mobile online, busy and the mobile notice
 * switch.
 */
interface OnlineStatusApi {

    @GET("youzan.message.setting.user/1.0.0/get")
    fun fetchIMSettings(): Observable<Response<ResponseSettings>>

    @FormUrlEncoded
    @POST("youzan.message.setting.user/1.0.0/update")
    fun updateUserSettings(@FieldMap settings: Map<String, String>): Observable<Response<SingleResponse<Boolean>>>
}
