/*
 * Retrofit endpoints for listing and searching admins, each returning an Observable of the raw
 * Retrofit Response. The plain list and the keyword search are paged by page and pageSize and
 * parse into AdminListResponse; the site-scoped variants take a site_id, send no paging values and
 * parse into SiteAdminListResponse.
 */
package com.youzan.mobile.zanim.frontend.transfer.remote

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface AdminService {
    @GET("youzan.message.admins.status/2.0.0/get")
    fun getAdminStatusList(
        @Query("channel") channel: String,
        @Query("pageSize") pageSize: Int,
        @Query("page") page: Int,
        @Query("type") type: String
    ): Observable<Response<AdminListResponse>>

    @GET("youzan.message.site.admins/1.0.0/list")
    fun getAdminStatusListBySite(
        @Query("site_id") siteId: String,
        @Query("type") type: String
    ): Observable<Response<SiteAdminListResponse>>

    @GET("youzan.message.admins/2.0.0/search")
    fun searchCustomer(
        @Query("keyword") keyword: String,
        @Query("pageSize") pageSize: Int,
        @Query("page") page: Int
    ): Observable<Response<AdminListResponse>>

    /**
     * Unlike searchCustomer, matches come back as one unpaged list for the given site.
     */
    @GET("youzan.message.site.admins/1.0.0/search")
    fun searchCustomerBySite(
            @Query("keyword") keyword: String,
            @Query("site_id") siteId: String
    ): Observable<Response<SiteAdminListResponse>>
}
