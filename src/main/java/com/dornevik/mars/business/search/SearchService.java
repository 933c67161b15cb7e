package com.dornevik.mars.business.search;

import com.dornevik.mars.business.search.entity.HotKey;
import com.dornevik.mars.medium.http.CategoryListResponse;
import com.dornevik.mars.medium.http.HotKeyListResponse;
import com.youzan.mobile.remote.response.SingleResponse;


import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit endpoints for search. Each path holds an API name and a version. List calls are paged
 * by the page and size query values. The suggestion and recommend-goods calls share the same list
 * path and differ in their parameters and response types.
 */
public interface SearchService {

    /**
     * fetch data from remote server
     *
     * @param page  the current page
     * @param size  one page size
     * @param key   search keyword
     * @param index spotlight index
     */
    @GET("weapp.spotlight.app.search/1.0.0/list")
    Observable<Response<SuggestionWordsResponse>> fetchSuggestionWordsList(
            @Query("page") int page,
            @Query("size") int size,
            @Query("key") String key,
            @Query("index") String index);

    /**
     * fetch data from remote server
     *
     * @param type the type of keyword
     */
    @GET("weapp.spotlight.searchword/1.0.0/get")
    Observable<Response<SingleResponse<HotKey>>> fetchSearchIndexWords(
            @Query("type") int type
    );


    /**
     * fetch data from remote server
     * return call
     *
     * @param page  the current page
     * @param size  one page size
     * @param index spotlight index
     * @return Call<GoodsSearchResponse>
     */
    @GET("weapp.spotlight.app.search/1.0.0/list")
    Call<GoodsSearchResponse> fetchRecommendGoodsList(
            @Query("page") int page,
            @Query("size") int size,
            @Query("index") String index);

    /**
     * fetch data from remote server
     * return call
     *
     * @param page       the current page
     * @param size       one page size
     * @param categoryId the category code
     * @return Call<GoodsSearchResponse>
     */
    @GET("weapp.spotlight.category.item/1.0.0/list")
    Call<GoodsSearchResponse> queryGoodsListWithCategorySync(
            @Query("page") int page,
            @Query("size") int size,
            @Query("category_code") int categoryId,
            @Query("source") String source);

    /**
     * fetch data from remote server
     * return call
     *
     * @param page         the current page
     * @param size         one page size
     * @param key          search keyword
     * @param spotlightKey spotlight index
     * @param orderBy      field to order the goods
     * @param order        sort type
     * @return Call<MultiTypeSearchResponse>
     */
    @GET("weapp.spotlight.search.rec.goodsarticle/1.0.0/list")
    Call<MultiTypeSearchResponse> queryGoodsListWithKeySync(
            @Query("page") int page,
            @Query("size") int size,
            @Query("key") String key,
            @Query("index") String spotlightKey,
            @Query("sort_by") String orderBy,
            @Query("sort_type") String order);

    /**
     * Same query shape as the keyword search, but it calls the vip search path and sends
     * history_word in place of index. Sorting still uses sort_by and sort_type.
     */
    @GET("spotlight.vip.shop.goods/1.0.0/search")
    Call<MultiTypeSearchResponse> queryGoodsListWithVipSync(
            @Query("page") int page,
            @Query("size") int size,
            @Query("key") String key,
            @Query("history_word") String historyWord,
            @Query("sort_by") String orderBy,
            @Query("sort_type") String order);

    /**
     * fetch data from remote server
     *
     * @param type Search hot word type
     */
    @GET("weapp.spotlight.hotword/1.0.0/search")
    Observable<Response<HotKeyListResponse>> fetchHotKeyList(
            @Query("page") int page,
            @Query("size") int size,
            @Query("type") int type
    );

    /**
     * fetch data from remote server
     */
    @GET("weapp.spotlight.app.category/1.0.0/list?source=search")
    Observable<Response<CategoryListResponse>> fetchCategoryList();

    /**
     * Checks vip status for a card template alias and a kdt_id. The payload is read as an untyped
     * Object, so callers get no field mapping.
     */
    @GET("spotlight.vip.card/1.0.0/get")
    io.reactivex.Observable<Response<SingleResponse<Object>>> checkVip(@Query("card_tpl_alias") String alias, @Query("kdt_id") long kdtId);
}
