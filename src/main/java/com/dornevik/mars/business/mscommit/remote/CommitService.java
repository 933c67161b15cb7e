/*
 * Declares the Retrofit endpoints for the comment flow. Each returns an RxJava Observable that
 * emits the raw Retrofit Response, so callers can inspect the HTTP status as well as the parsed
 * body. Form-encoded POSTs create, update, list and fetch comments, and the tag list comes from a
 * plain GET. Picture upload takes two calls in order: uploadToken gets a token for a config name,
 * then uploadFile posts that token and the image as multipart parts to the root path.
 */
package com.dornevik.mars.business.mscommit.remote;

import com.dornevik.mars.business.mscommit.data.CommitBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Tag ids and picture URLs are sent as single form strings (tag_id_list, picture_list), so callers
 * must serialize those lists before calling. updateComment sends the same fields as createComment
 * plus the comment id. commentList sends its second argument as order_no.
 */
public interface CommitService {

    //=============================处理评价==========================

    /**
     * 获得评论标签列表
     */
    @GET("weapp.spotlight.goods.comment.tag/1.0.0/list")
    Observable<Response<TagGroupResponse>> getCommentTagList();

    /**
     * 创建评论
     */
    @POST("weapp.spotlight.goods.comment/1.0.0/create")
    @FormUrlEncoded
    Observable<Response<CommentIdResponse>> createComment(@Field(value = "content") String content,
                                             @Field("goods_id") long goodsId,
                                             @Field("kdt_id") long shopId,
                                             @Field("order_no") String orderNo,
                                             @Field("platform_type") long platformType,
                                             @Field("sku_id") long skuId,
                                             @Field("star_level") int starLevel,
                                             @Field("tag_id_list") String tagIdLists,
                                             @Field("picture_list") String pictureList,
                                             @Field("user_id") long userId);

    /**
     * 订单的评价列表
     */
    @POST("weapp.spotlight.comment.order/1.0.0/list")
    @FormUrlEncoded
    Observable<Response<OrderItemListResponse>> commentList(@Field(value = "user_id") long userId,
                                                   @Field(value = "order_no") String kdtId);


    /**
     * 查看评论详情接口
     */
    @POST("weapp.spotlight.goods.comment/1.0.0/get")
    @FormUrlEncoded
    Observable<Response<CommitBean>> getCommentDetail(@Field("user_id") long userId,
                                             @Field("sku_id") long skuId,
                                             @Field("platform_type") long platfromType,
                                             @Field("order_no") String orderId,
                                             @Field("goods_id") long goodId);


    //=============================处理评价==========================

    /**
     * 修改评论接口
     */
    @POST("weapp.spotlight.goods.comment/1.0.0/update")
    @FormUrlEncoded
    Observable<Response<CommentIdResponse>> updateComment(@Field("content") String content,
                                             @Field("goods_id") long goodsId,
                                             @Field("kdt_id") long shopId,
                                             @Field("order_no") String orderNo,
                                             @Field("platform_type") long platformType,
                                             @Field("sku_id") long skuId,
                                             @Field("star_level") int starLevel,
                                             @Field("tag_id_list") String tagIdLists,
                                             @Field("picture_list") String pictureList,
                                             @Field("user_id") long userId,
                                             @Field("id") long commitId);

    /**
     * Gets the token that uploadFile sends. uploadFile posts to "/", which Retrofit resolves
     * against the base URL the service instance was built with.
     */
    @GET("app.img.qiniu.token/1.0.0/get")
    Observable<Response<UploadTokenResponse>> uploadToken(@Query("configName") String configName);

    /**
     * 上传操作
     */
    @Multipart
    @POST("/")
    Observable<Response<AttachmentResponse>> uploadFile(@Part("") MultipartBody.Part token,
                                               @Part MultipartBody.Part image);
}
