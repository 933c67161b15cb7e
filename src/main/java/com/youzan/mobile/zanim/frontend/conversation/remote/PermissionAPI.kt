/*
 * Loads the permission settings of one admin in one shop with a single GET.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.conversation.remote.response.PermissionResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The shop id goes out under the query key kdt_id and the admin id under adminId.
 */
interface PermissionAPI {

    /***
     * 设置 permissions
     * @param adminId
     * @param kdtId
     */
    @GET("youzan.message.sam/1.0.0/get")
    fun getPermissionSetting(@Query("kdt_id") kdtId: String, @Query("adminId") adminId: String):
            Observable<Response<PermissionResponse>>
}
