package com.youzan.zanlog

import com.youzan.mobile.zanlog.upload.response.NetResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Sky-log report endpoint: the entries as a JSON array; the answer's response is true once
 * they are stored.
 */
interface LogService {

    @FormUrlEncoded
    @POST("youzan.mobile.skylog/1.0.0/report")
    fun report(@Field("logs") logs: String, @Field("access_token") token: String?): Call<NetResponse<Boolean>>

    companion object {
        fun baseUrl(): String = "https://gateway.example/api/oauthentry/"
    }
}
