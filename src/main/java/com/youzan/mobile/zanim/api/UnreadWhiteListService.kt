/*
 * Retrofit service with one parameterless GET emitting a ListResponse of Long values.
 */
package com.youzan.mobile.zanim.api

import com.youzan.mobile.remote.response.ListResponse
import io.reactivex.Observable
import retrofit2.http.GET

interface UnreadWhiteListService {


    @GET("youzan.message.get.msg.state/1.0.0/config")
    fun fetchUnreadWhiteList(): Observable<ListResponse<Long>>

}
