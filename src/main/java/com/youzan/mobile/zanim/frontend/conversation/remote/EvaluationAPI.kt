/*
 * Backs the customer rating flow through six calls. They check whether the rating entry is shown,
 * fetch the question template for a user and conversation, read the invite type, save answers,
 * load chat records and get the WeChat invite setup. Each call returns its own typed response
 * inside a Retrofit Response.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote

import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationEntranceResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationIsAutoResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationRecordListResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationSaveResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationWechatResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * saveEvaluation sends the whole answer list as one form field, so callers serialize it first.
 * getRecordList instead puts its recordList string in the URL query, so a long value lengthens the
 * request line. getEvaluationConfig and getWeChatConfig need a conversation id, while the entry
 * and invite-type checks take no arguments.
 */
interface EvaluationAPI {
    /***
     * 是否显示评价入口
     */
    @GET("youzan.message.evaluate.is/1.0.0/show")
    fun evaluationEntrance(): Observable<Response<EvaluationEntranceResponse>>

    /***
     * 获取评价模板
     */
    @GET("youzan.message.receptionist.question.config/1.0.0/get")
    fun getEvaluationConfig(@Query("userId") userId: String, @Query("conversationId") conversationId: String): Observable<Response<EvaluationConfigResponse>>

    /***
     * 获取邀评类型
     */
    @GET("youzan.message.receptionist.question/1.0.0/get")
    fun getInviteIsAuto(): Observable<Response<EvaluationIsAutoResponse>>

    /***
     * 提交评价内容
     */
    @FormUrlEncoded
    @POST("youzan.message.receptionist.answer/1.0.0/save")
    fun saveEvaluation(@Field("requestList") requestList: String): Observable<Response<EvaluationSaveResponse>>

    /***
     * 获取聊天记录
     */
    @GET("youzan.message.receptionist.history/1.0.0/list")
    fun getRecordList(@Query("recordList") recordList: String): Observable<Response<EvaluationRecordListResponse>>

    /***
     * 获取微信邀评配置
     */
    @GET("youzan.message.receptionist.wechat.send.invite.config/1.0.0/get")
    fun getWeChatConfig(@Query("fansId") fansId: String, @Query("channel") channel: String, @Query("conversationId") conversationId: String): Observable<Response<EvaluationWechatResponse>>
}
