/*
 * Manages a user's saved stickers: add them by picture URLs, delete them by ids, list them, and
 * sort them by ids. Adds, deletes and sorts are form-encoded POSTs answered with a
 * BooleanResponse, and the list is a plain GET.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.response.BooleanResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EmoticonResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Each group of URLs or ids travels as one String form field, so callers must join the values into
 * that string before the call.
 */
interface EmoticonAPI {
    /**
     * 收藏表情
     *
     * @param picUrls
     * @return
     */
    @FormUrlEncoded
    @POST("youzan.message.emoticon/1.0.0/add")
    fun addEmoticon(@Field("pic_urls") picUrls: String): Observable<Response<BooleanResponse>>


    /**
     * 删除表情
     *
     * @param emoticonIds
     * @return
     */
    @FormUrlEncoded
    @POST("youzan.message.emoticon/1.0.0/delete")
    fun deleteEmoticon(
        @Field("emoticon_ids") emoticonIds: String
    ): Observable<Response<BooleanResponse>>


    /**
     * 表情收藏列表
     *
     * @return
     */
    @GET("youzan.message.emoticon/1.0.0/list")
    fun getEmoticonList(): Observable<Response<EmoticonResponse>>


    /**
     * 排序表情
     *
     * @return
     */
    @FormUrlEncoded
    @POST("youzan.message.emoticon/1.0.0/sort")
    fun sortEmoticon(@Field("emoticon_ids") emoticonIds: String): Observable<Response<BooleanResponse>>



}
