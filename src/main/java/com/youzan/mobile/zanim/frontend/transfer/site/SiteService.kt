/*
 * Retrofit call for one page of sites; SiteDataSource passes its page key and load size as page
 * and page_size.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface SiteService {
    @GET("youzan.message.site.sites/1.0.0/list")
    fun getAdminStatusList(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Observable<Response<SiteListResponse>>
}
