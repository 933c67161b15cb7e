/*
 * Keeps the quick reply list. One GET reads the list, and form-encoded POSTs save, delete or
 * modify one entry.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.conversation.remote.response.QuickReplyEditResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.QuickReplyListResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface QuickReplyAPI {

    @GET("courier.quickReply/1.0.0/query")
    fun queryQuickReply():Observable<Response<QuickReplyListResponse>>

    /**
     * save builds an entry from reply_type and content. modify sends the same two fields plus the
     * id of the entry to change, and delete needs only the id. All three reply with
     * QuickReplyEditResponse.
     */
    @FormUrlEncoded
    @POST("courier.quickReply/1.0.0/save")
    fun saveQuickReply(@Field("reply_type")replyType:String,
                       @Field("content")content:String):Observable<Response<QuickReplyEditResponse>>

    @FormUrlEncoded
    @POST("courier.quickReply/1.0.0/delete")
    fun deleteQuickReply(@Field("id")id:Long):Observable<Response<QuickReplyEditResponse>>

    @FormUrlEncoded
    @POST("courier.quickReply/1.0.0/modify")
    fun modifyQuickReply(@Field("id")id:Long,
                         @Field("reply_type")replyType:String,
                         @Field("content")content:String):Observable<Response<QuickReplyEditResponse>>
}
