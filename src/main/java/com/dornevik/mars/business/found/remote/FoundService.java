/*
 * Retrofit interface for the discover feature's remote calls: article and KOL lists, article and
 * KOL details, the headline timeline, comments, banners, tabs, and posts for behavior, comment
 * praise and collecting. Each relative path resolves against the base URL of the Retrofit instance
 * that creates the service, and @Query arguments are appended after any fixed parameters already
 * written into the path. Methods returning Observable<Response<...>> run when subscribed; methods
 * returning retrofit2.Call run only when the caller executes or enqueues the call.
 */
package com.dornevik.mars.business.found.remote;

import com.dornevik.mars.business.comment.remote.CommentListResponse;
import com.dornevik.mars.business.comment.remote.SubCommentListResponse;
import com.dornevik.mars.business.found.entity.ArticleDetailEntity;
import com.dornevik.mars.business.found.entity.KOLEntity;
import com.youzan.mobile.remote.response.SingleResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paged calls take a page number and a size, while the comment pager takes separate sizes for
 * top-level comments and for the replies under each. Long ids such as article_id, kol_id,
 * material_id and comment_id go out as decimal query values. With the RxJava adapter, an
 * Observable of Response delivers HTTP error codes through the emitted Response, and only failures
 * such as a lost connection reach onError, so callers must check the response's success
 * themselves.
 */
public interface FoundService {

    /**
     * 推荐文章列表
     */
    @GET("weapp.spotlight.recarticle/1.0.0/pager")
    Observable<Response<ArticleListResponse>> getRecommendArticleList(@Query("page") int page,
                                                             @Query("size") int size);


    /**
     * 推荐KOL
     */
    @GET("weapp.spotlight.reckol/1.0.0/pager")
    Observable<Response<KOLListResponse>> getRecommendKOLList(@Query("page") int page,
                                                     @Query("size") int size);

    /**
     * 文章详情
     */
    @GET("weapp.spotlight.article/1.0.0/get")
    Observable<Response<SingleResponse<ArticleDetailEntity>>> getArticleDetail(@Query("article_id") long article_id);

    /**
     * 使用时间线汇总发现列表
     */
    @GET("weapp.spotlight.headline/1.0.0/list")
    Observable<Response<ArticleTimeLineResponse>> syncGetArticleTimeLine(@Query("page") int page,
                                                                @Query("article_size") int articleSize);


    /**
     * Overload of the timeline call that adds tab_id, so the same endpoint can be narrowed to one
     * discover tab; the overload above sends no tab_id at all.
     */
    @GET("weapp.spotlight.headline/1.0.0/list")
    Observable<Response<ArticleTimeLineResponse>> syncGetArticleTimeLine(@Query("page") int page,
                                                                @Query("article_size") int articleSize,
                                                                @Query("tab_id") long tabId);

    /**
     * 获取KOL详情
     */
    @GET("weapp.spotlight.kol/1.0.0/get")
    Observable<Response<SingleResponse<KOLEntity>>> getKOLDetail(@Query("kol_id") long kolId);


    /**
     * search recommend article
     */
    @GET("weapp.spotlight.searchrecarticle/1.0.0/pager?index=jxmars_article_detail_recommend&search_type=recommend_search&page=1")
    Observable<Response<ArticleListResponse>> getRecommendArticle(@Query("article_id") long articleId,
                                                         @Query("page_type") int pageType,
                                                         @Query("size") int size);


    /**
     * 同步请求
     * 使用指定kolID请求文章列表
     */
    @GET("weapp.spotlight.article/1.0.0/pager")
    retrofit2.Call<ArticleListResponse> syncGetArticleListByKOL(@Query("page") int page,
                                                                @Query("size") int size,
                                                                @Query("kol_id") long kolId);


    /**
     * 同步请求
     * 请求用户收藏文章列表
     * type=2 && sortBy=id && sortType=asc
     */
    @GET("weapp.spotlight.headline.collect/1.0.0/pager?type=2&sortBy=id&sortType=asc")
    retrofit2.Call<ArticleListResponse> syncGetCollectionArticleList(@Query("page") int page,
                                                                    @Query("size") int size);

    /**
     * 同步请求
     * type=1 && sortBy=id && sortType=asc
     */
    @GET("weapp.spotlight.headline.collect/1.0.0/pager?type=1&sortBy=id&sortType=asc")
    retrofit2.Call<KOLListResponse> syncGetCollectionKOLList(@Query("page") int page,
                                                             @Query("size") int size,
                                                             @Query("admin_id") long adminId);


    /**
     * 获取评论列表
     */
    @GET("weapp.spotlight.comment/1.0.0/pager")
    Observable<Response<CommentListResponse>> getCommentList(@Query("material_id") long materialId,
                                                    @Query("page") int page,
                                                    @Query("level_one_size") int levelOneSize,
                                                    @Query("level_two_size") int levelTwoSize);


    /**
     * 获取二级评论
     */
    @GET("weapp.spotlight.subcomment/1.0.0/pager")
    Observable<Response<SubCommentListResponse>> getSubCommentList(@Query("comment_id") long commentId,
                                                          @Query("page") int page,
                                                          @Query("size") int size);

    /**
     * Call-returning twin of getCommentList with the same path and parameters, for callers that
     * run the request on their own thread; nothing is sent until it is executed or enqueued.
     */
    @GET("weapp.spotlight.comment/1.0.0/pager")
    retrofit2.Call<CommentListResponse> syncGetCommentList(@Query("material_id") long materialId,
                                                     @Query("page") int page,
                                                     @Query("level_one_size") int levelOneSize,
                                                     @Query("level_two_size") int levelTwoSize);
    /**
     * 用户操作行为上报
     */
    @FormUrlEncoded
    @POST("weapp.spotlight.behaviorstatus/1.0.0/update?collect_status=1")
    Observable<Response<SingleResponse<Boolean>>> userBehaviorPost(@Field("id") long id,
                                                          @Field("type") int type,
                                                          @Field("behavior_key") String behaviorKey);


    @FormUrlEncoded
    @POST("weapp.spotlight.comment.praise/1.0.0/update")
    Observable<Response<SingleResponse<Boolean>>> userPraisePost(@Field("comment_id") long commentId,
                                                        @Field("status") int status);

    /**
     * 获取首页顶部banner数据
     */
    @GET("weapp.spotlight.ad.unit.ad/1.0.0/list?unit=headline_home&category=2")
    Observable<Response<BannerResponse>> getBanner();

    /**
     * spotlight.app.config
     */
    @GET("spotlight.app.config/1.0.0/get")
    Observable<Response<DiscoverTabsResponse>> getFoundTabs(@Query("platform") String platform);


    /**
     * The fixed type value sits in the path's query string, while id and collect_status travel in
     * the form body, so each call sends one id with one status.
     */
    @FormUrlEncoded
    @POST("weapp.spotlight.collect/1.0.0/update?type=2")
    Observable<Response<SingleResponse<Boolean>>> collectArticle(@Field("id") long id,
                                                        @Field("collect_status") int collectStatus);

}
