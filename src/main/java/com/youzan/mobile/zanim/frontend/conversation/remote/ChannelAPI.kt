/*
 * Fetches the app channel configuration as an untyped Gson JsonObject, leaving callers to read its
 * fields.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET

interface ChannelAPI {
    @GET("youzan.message.app.config/1.0.0/get")
    fun getChannelConfig(): Observable<Response<JsonObject>>
}
