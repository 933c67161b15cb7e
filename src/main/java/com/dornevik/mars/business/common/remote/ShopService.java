/*
 * Retrofit calls for per-user shop lists, all parsed into ShopListResponse. The collection and
 * bought lists page by max_id cursor and limit, the viewed list by page and page_size; viewed and
 * bought also send account_id.
 */
package com.dornevik.mars.business.common.remote;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ShopService {
    @GET("mars.collect/1.0.0/getcollectshoplist?with_res_info=1")
    Call<ShopListResponse> getUserCollection(@Query("max_id") long maxId, @Query("limit") int limit);

    @GET("mars.trade/1.0.0/getshopviewrecords")
    Call<ShopListResponse> getUserViewed(@Query("page") int page, @Query("page_size") int pageSize, @Query("nobody") String noBody, @Query("account_id") long accountId);

    @GET("mars.trade/1.0.0/getshopbuyrecords")
    Call<ShopListResponse> getUserBought(@Query("max_id") long maxId, @Query("limit") int limit, @Query("account_id") long accountId);

}
