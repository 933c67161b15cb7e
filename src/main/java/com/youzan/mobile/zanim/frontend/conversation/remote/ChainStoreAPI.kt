/*
 * Declares Retrofit GET calls for chain-store data: a check on the shop's chain transfer info, a
 * paged sub-shop list filtered by shop name, and a paged admin search scoped to one target shop.
 * Each call returns the raw Retrofit Response inside an Observable, so callers read the HTTP
 * status and body themselves.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.conversation.remote.response.ChainStoreResponse
import com.youzan.mobile.zanim.frontend.transfer.remote.ChainAdminListResponse
import com.youzan.mobile.zanim.frontend.transfer.site.SiteListResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ChainStoreAPI {
    @GET("youzan.message.is/1.0.0/transfer")
    fun getChainStoreInfo(): Observable<Response<ChainStoreResponse>>

    /**
     * page and pageSize go out as query values exactly as passed, and nothing here checks their
     * range.
     */
    @GET("youzan.message.subshop/1.0.0/list")
    fun getSubShopList(
            @Query("shopName") shopName: String,
            @Query("page") page: Int,
            @Query("pageSize") pageSize: Int
    ): Observable<Response<SiteListResponse>>

    @GET("youzan.message.chain.admins/1.0.0/search")
    fun getAdminList(
            @Query("keyword") keyword: String,
            @Query("type") type: String,
            @Query("targetKdtId") targetKdtId: Long,
            @Query("page") page: Int,
            @Query("pageSize") pageSize: Int
    ): Observable<Response<ChainAdminListResponse>>
}
