/*
 * Retrofit endpoint that fetches the self-service menu configuration. The kdtIds value is sent as
 * the specific_kdt_id query parameter.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menubar

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface SelfServiceMenuAPI {

    @GET("youzan.message.selfservice.menu.config/1.0.0/get")
    fun getSelfServiceMenus(@Query("specific_kdt_id") kdtIds: Long): Observable<Response<MenuBarResponse>>
}
