/*
 * Declares the Retrofit endpoints for consultation summaries, each returning an RxJava Observable
 * of the full Retrofit Response, so status codes reach the caller. getConsultId turns a
 * conversation id into the consult id that getSummaryInfo and summary need; getSettings and
 * getCategoryList take no ids.
 */
package com.youzan.mobile.zanim.frontend.summary.remote

import com.youzan.mobile.zanim.frontend.response.BooleanResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

internal interface SummaryService {
    @GET("youzan.message.consultation.summary.setting/1.0.0/get")
    fun getSettings(): Observable<Response<SettingsResponse>>

    @GET("youzan.message.consultation.category/1.0.0/list")
    fun getCategoryList(): Observable<Response<CategoryListResponse>>

    /**
     * Sends the four values form-encoded in the POST body; cat_ids is a single string, so the
     * caller joins any list of ids.
     */
    @FormUrlEncoded
    @POST("youzan.message.consultation.summary/1.0.0/summarize")
    fun summary(@Field("cat_ids") categoryIds: String,
                @Field("consult_id") consultId: Long,
                @Field("conversation_id") conversationId: String,
                @Field("remark") remark: String): Observable<Response<BooleanResponse>>

    @GET("youzan.message.consultation.summary.info/1.0.0/get")
    fun getSummaryInfo(@Query("consult_id") consultId: Long): Observable<Response<SummaryInfoResponse>>

    @GET("youzan.message.consultation.conversationid/1.0.0/get")
    fun getConsultId(@Query("conversation_id") conversationId: String): Observable<Response<ConsultIdResponse>>
}
