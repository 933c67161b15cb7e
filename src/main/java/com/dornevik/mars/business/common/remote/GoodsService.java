/*
 * Retrofit calls for goods: a check by alias and three per-user lists. The collection and bought
 * lists page by a max_id cursor plus limit, while the viewed list pages by page number and
 * page_size and sends a nobody value; every method returns a Call, so the caller picks sync or
 * async execution.
 */
package com.dornevik.mars.business.common.remote;

import com.dornevik.mars.business.user.remote.UserGoodsBoughtResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoodsService {
    @GET("weapp.spotlight.power.goods/1.0.0/check")
    Call<GoodsCheckResponse> checkGoods(@Query("alias") String alias);

    /**
     * with_res_info=1 is fixed in the path and sent on every request alongside max_id and limit.
     */
    @GET("mars.collect/1.0.0/getcollectitemlist?with_res_info=1")
    Call<GoodsListResponse> getUserCollection(@Query("max_id") long maxId, @Query("limit") int limit);

    @GET("mars.trade/1.0.0/getgoodsviewrecords")
    Call<GoodsListResponse> getUserViewed(@Query("page") int page, @Query("page_size") int pageSize, @Query("nobody") String noBody);

    @GET("mars.trade/1.0.0/getgoodsbuyrecords")
    Call<UserGoodsBoughtResponse> getUserBought(@Query("max_id") long maxId, @Query("limit") int limit);
}
