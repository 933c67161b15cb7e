/*
 * Retrofit service with one GET call that fetches a page of shop activity teams, taking page, page
 * size and round id as query parameters.
 */
package com.dornevik.mars.business.like.ui;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RecommendService {

    @GET("mars.activityshop/1.0.0/getaggressiveteamlist")
   Call<ShopActivityListResponse> getShopActivityListSync(@Query("page") int page, @Query("page_size") int pageSize, @Query("round_id") int roundId);

}
