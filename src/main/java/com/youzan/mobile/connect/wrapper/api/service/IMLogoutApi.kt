/*
 * Retrofit endpoint that posts a logout with no body, emitting the raw HTTP response.
 */
package com.youzan.mobile.connect.wrapper.api.service

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.POST

interface IMLogoutApi {

    @POST("examplecorp.message.app/1.0.0/logout")
    fun logout(): Observable<Response<Any>>
}
