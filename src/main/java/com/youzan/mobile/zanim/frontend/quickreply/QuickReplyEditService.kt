/*
 * Retrofit interface for the quick-reply endpoints. It can fetch every reply or only the changes
 * since known versions, batch-delete, and add or update replies in either personal or team scope.
 * Reads use query parameters, and writes post form-encoded fields. Each call returns an Rx stream
 * of Retrofit's Response, so the caller sees both the HTTP status and the body.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyDeleteResponse
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyListResponse
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyResponse
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplySingleResponse
import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The incremental fetch returns a Flowable and takes the team and personal versions the client
 * already holds, while every other call returns an Observable. Both batch deletes send their ids
 * as one idList form string. The update calls send the same fields as add plus the reply id.
 */
interface QuickReplyEditService {

    /**
     * 获取所有的快捷短语
     */
    @GET("youzan.quickreply.message/1.0.0/get")
    fun getAllQuickReply(@Query("type") type: Int,
                         @Query("endpointType") endpointType: Int = DEFAULT_ENDPOINT): Observable<Response<QuickReplyResponse>>

    /**
     * 获取增量快捷短语
     */
    @GET("youzan.quickreply.message.increment/1.0.0/get")
    fun getServerUpdate(@Query("type") type: Int,
                        @Query("teamVersion") teamVersion: Long,
                        @Query("personalVersion") personalVersion: Long,
                        @Query("endpointType") endpointType: Int = DEFAULT_ENDPOINT
    ): Flowable<Response<QuickReplyListResponse>>

    /**
     * 批量删除个人快捷短语
     */
    @POST("youzan.quickreply.message.personal/1.0.0/batchdelete")
    @FormUrlEncoded
    fun deletePersonalQuickReply(@Field("idList") idList: String): Observable<Response<QuickReplyDeleteResponse>>

    /**
     * 批量删除团队快捷短语
     */
    @POST("youzan.quickreply.message.team/1.0.0/batchdelete")
    @FormUrlEncoded
    fun deleteTeamQuickReply(@Field("idList") idList: String): Observable<Response<QuickReplyDeleteResponse>>

    /**
     * 添加个人快捷短语
     */
    @POST("youzan.quickreply.message.personal/1.0.0/add")
    @FormUrlEncoded
    fun addPersonalQuickReply(@Field("message") message: String,
                              @Field("keyword") keyword: String,
                              @Field("groupId") groupId: Long): Observable<Response<QuickReplySingleResponse>>

    /**
     * 添加团队快捷短语
     */
    @POST("youzan.quickreply.message.team/1.0.0/add")
    @FormUrlEncoded
    fun addTeamQuickReply(@Field("message") message: String,
                          @Field("keyword") keyword: String,
                          @Field("groupId") groupId: Long): Observable<Response<QuickReplySingleResponse>>

    /**
     * 编辑个人快捷短语
     */
    @POST("youzan.quickreply.message.personal/1.0.0/update")
    @FormUrlEncoded
    fun editPersonalQuickReply(@Field("id") id: Long,
                               @Field("message") message: String,
                               @Field("keyword") keyword: String,
                               @Field("groupId") groupId: Long): Observable<Response<QuickReplySingleResponse>>

    /**
     * 编辑团队快捷短语
     */
    @POST("youzan.quickreply.message.team/1.0.0/update")
    @FormUrlEncoded
    fun editTeamQuickReply(@Field("id") id: Long,
                           @Field("message") message: String,
                           @Field("keyword") keyword: String,
                           @Field("groupId") groupId: Long): Observable<Response<QuickReplySingleResponse>>

    /**
     * DEFAULT_ENDPOINT supplies the endpointType default, so a caller that omits that argument
     * sends 1, and the type constants mark 1 as personal and 2 as team.
     */
    companion object {
        // 个人短语
        private const val TYPE_PERSONAL = 1
        // 团队短语
        private const val TYPE_TEAM = 2
        // 起始页码
        private const val PAGE_START = 1
        // 分页大小
        private const val PAGE_SIZE = 2
        // endpointType 默认值
        private const val DEFAULT_ENDPOINT = 1
    }
}
