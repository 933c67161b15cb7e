/*
 * Retrofit declarations for the category screen's remote calls. The filter word list and the paged
 * hot goods are fetched by form-encoded POST, and banners by GET with query parameters. Each call
 * returns an RxJava Observable of the raw Retrofit Response, so a non-2xx status arrives as a
 * Response value to check rather than as an error.
 */
package com.dornevik.mars.business.handpick.category.remote

import com.dornevik.mars.business.found.remote.BannerResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CategoryService {
    @FormUrlEncoded
    @POST("weapp.spotlight.collection.words/1.0.0/list")
    fun getFilter(
        @Field("size") size: Int,
        @Field("name") name: String
    ): Observable<Response<FilterVO>>

    @FormUrlEncoded
    @POST("weapp.spotlight.search.channel.hotgoods/1.0.0/list")
    fun getHotGoods(
        @Field("collection_name") collectionName: String,
        @Field("page") page: Int,
        @Field("size") size: Int
    ): Observable<Response<HotGoodsArticle>>

    @GET("weapp.spotlight.ad.unit.ad/1.0.0/list")
    fun getBanner(
        @Query("unit") unit: String,
        @Query("category") category: String
    ): Observable<Response<BannerResponse>>

}
