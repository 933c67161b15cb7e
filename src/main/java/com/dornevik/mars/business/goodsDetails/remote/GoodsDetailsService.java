/*
 * Declares the Retrofit endpoints used around the goods detail page: item details, coupons,
 * collection, comments, cart, recommendations, order creation, addresses, regions and goods lists.
 * GET methods send their arguments as @Query parameters, and the form-encoded POST methods send
 * them as @Field body entries. Most calls return an RxJava 2 Observable of a Retrofit Response
 * wrapper. getAreaInfo returns an RxJava 1 observable instead, and checkGoodsDetail returns a
 * plain Call that the caller must execute or enqueue.
 */
package com.dornevik.mars.business.goodsDetails.remote;

import com.dornevik.mars.medium.remote.BooleanResponse;
import com.dornevik.mars.medium.remote.LongResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;


//spotlight service
public interface GoodsDetailsService {

    @GET("weapp.spotlight.item/1.0.0/get")
    Observable<Response<GoodsDetailsResponse>> syncGetGoodsDeatils(@Query("alias") String alias);

    /**
     * get coupon list
     */
    @GET("weapp.spotlight.coupon/1.0.0/getbygoodsid")
    Observable<Response<CouponResponse>> syncCoupon(
            @Query("goodsId") long goodsId,
            @Query("kdtId") long kdtId);

    /**
     * The coupon id goes out as the groupId query parameter. GoodsCouponItemView calls this with
     * takeSource set to app.
     */
    @GET("weapp.spotlight.coupon/1.0.0/take")
    Observable<Response<ReceiveCouponResponse>> receiveCoupon(
            @Query("groupId") long couponId,
            @Query("kdtId") long kdtId,
            @Query("takeSource") String takeSource);

    @FormUrlEncoded
    @POST("weapp.spotlight.item/1.0.0/collection")
    Observable<Response<LongResponse>> syncGetGoodsCollection(@Field("goods_id") long goodsId, @Field("kdt_id") long kdtId);

    @FormUrlEncoded
    @POST("weapp.spotlight.item/1.0.0/uncollection")
    Observable<Response<LongResponse>> syncGetGoodsUnCollection(@Field("goods_id") long goodsId);


    @GET("weapp.spotlight.goods.detail/1.0.0/comment")
    Observable<Response<GoodsCommentResponse>> syncGetGoodsComment(@Query("goods_id") long goodsId, @Query("kdt_id") long kdtId,
                                                          @Query("platform_type") int platform_type);


    /**
     * All goods data is passed in the single goods_params string.
     */
    @GET("weapp.spotlight.platformcart/1.0.0/addgoods")
    Observable<Response<BooleanResponse>> syncAddCart(@Query("goods_params") String goodsParams);

    @GET("weapp.spotlight.shop.goods.recommend/1.0.0/list")
    Observable<Response<GoodsRecommendResponse>> syncGetGoodsRecommend(@Query("goods_id") long goodsId, @Query("kdt_id") long kdtId);

    @GET("weapp.spotlight.platformtrade.cache.order/1.0.0/creation")
    Observable<Response<GoodsOrderResponse>> syncOrderCreation(@Query("cache_params") String cacheParams);

    @GET("account.address/1.0.0/get")
    Observable<Response<AddressResponse>> syncGetAddress(@Query("type") int type);

    /**
     * Posts an arbitrary parameter map as form fields and uses the rx package of RxJava 1, not
     * io.reactivex.
     */
    @FormUrlEncoded
    @POST("kdt.regions/1.0.0/get")
    rx.Observable<Response<AreasResponse>> getAreaInfo(
            @FieldMap HashMap<String, String> params
    );

    /**
     * The shop id is sent as a String in kdt_id here, unlike the long kdtId of the other calls.
     */
    @GET("weapp.spotlight.shop.goods/1.0.0/popular")
    Observable<Response<KOLRecommendListResponse>> syncGetStoreList(@Query("page") int page, @Query("page_size") int pageSize,
                                                           @Query("kdt_id") String locationKdtId);

    /**
     * 获取同领导新用户可用的商品列表请求
     *
     * @param goodsId 商品id
     * @param sortType 排序类型
     * @param type 商品类型
     */
    @GET("weapp.spotlight.oldleadnew.groupon.goods/1.0.0/list")
    Observable<Response<KOLRecommendListResponse>> syncGetOldLeadNewGoodsList(@Query("goods_id") long goodsId,
                                                                     @Query("page") int page,
                                                                     @Query("size") int pageSize,
                                                                     @Query("sort_type") String sortType,
                                                                     @Query("type") String type);

    /**
     * 检查商品详情
     */
    @GET("weapp.spotlight.goods/1.0.0/check")
    Call<GoodsDetailCheckResponse> checkGoodsDetail(@Query("type") String linkType, @Query("alias") String alias);

}
