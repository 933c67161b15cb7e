/*
 * Retrofit endpoint declarations for the groupon feature: a page code lookup, the goods list,
 * recent buyer nicknames, and setting or cancelling a sale reminder. Every argument becomes a URL
 * query parameter, and the Observable methods wrap the body in Response so callers can also see
 * the HTTP status. GrouponAfterItemView obtains an instance through ServiceFactory.create and uses
 * the reminder calls.
 */
package com.dornevik.mars.business.groupon.remote;

import com.youzan.mobile.remote.response.SingleResponse;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GrouponService {

    @GET("weapp.spotlight.get.weapp.code/1.0.0/long")
    Observable<Response<SingleResponse<String>>> syncCode(
            @Query("page") String page,
            @Query("width") int width
    );

    /**
     * Same path and parameters as syncGetGoodsHead. Returning a Call lets the caller run the
     * request itself instead of subscribing to an Observable.
     */
    @GET("weapp.spotlight.home.app.groupon.goods/1.0.0/list")
    Call<GrouponResponse> syncGetGoods(
            @Query("page") int page,
            @Query("size") int size,
            @Query("goods_id") String goods_id,
            @Query("data_type") String data_type,
            @Query("data_tag") String data_tag
    );

    @GET("weapp.spotlight.home.app.groupon.goods/1.0.0/list")
    Observable<Response<GrouponResponse>> syncGetGoodsHead(
            @Query("page") int page,
            @Query("size") int size,
            @Query("goods_id") String goods_id,
            @Query("data_type") String data_type,
            @Query("data_tag") String data_tag
    );

    @GET("weapp.spotlight.home.app.today.groupon.buyer.info/1.0.0/new")
    Observable<Response<GrouponNickResponse>> syncGetNick(
            @Query("size") int num
    );

    /**
     * GrouponAfterItemView passes status 0 to set a reminder and 1 to cancel one, always with type
     * 1 and collection name editor_recommend.
     */
    @GET("weapp.spotlight.home.app.groupon.options/1.0.0/remind")
    Observable<Response<SingleResponse<Integer>>> syncOptions(
            @Query("act_id") long activityId,
            @Query("goods_id") long goodId,
            @Query("start_time") String startTime,
            @Query("collection_name") String collectionName,
            @Query("status") int status,
            @Query("type") int type
    );

    @GET("weapp.spotlight.home.app.groupon.cancel/1.0.0/remind")
    Observable<Response<SingleResponse<Boolean>>> syncCancel(
            @Query("id") long id,
            @Query("status") int status
    );
}
