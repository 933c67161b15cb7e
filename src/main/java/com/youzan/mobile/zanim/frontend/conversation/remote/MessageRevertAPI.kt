/*
 * Recalls a sent message with one form-encoded POST that names the shop, admin, message, user type
 * and conversation.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.newconversation.revert.RevertResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * All five ids are sent as Strings exactly as passed, and the result comes back as a
 * RevertResponse inside a Retrofit Response.
 */
interface MessageRevertAPI {

    /***
     * 撤回消息
     */
    @FormUrlEncoded
    @POST("youzan.message.msg/1.0.0/recall")
    fun revertMessage(@Field("kdtId") kdtId: String,
                      @Field("adminId") adminId: String,
                      @Field("msgId") msgId: String,
                      @Field("userType") userType: String,
                      @Field("conversationId") conversationId: String): Observable<Response<RevertResponse>>


}
