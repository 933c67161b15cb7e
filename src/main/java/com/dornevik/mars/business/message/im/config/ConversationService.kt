package com.dornevik.mars.business.message.im.config

import com.youzan.mobile.remote.response.DataResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Opens (or finds) the buyer's conversation with a shop; the response carries "conversation_id".
 */
interface ConversationService {

    @POST("wsc.app.im.conversation/1.0.0/create")
    @FormUrlEncoded
    fun createConversation(
        @Field("kdt_id") kdtId: String?,
        @Field("channel") channel: String?,
        @Field("alias") alias: String?,
        @Field("source") source: String?,
        @Field("end_point") endPoint: String?,
        @Field("site_id") siteId: Long?,
        @Field("site_name") siteName: String?,
        @Field("detail") detail: String?
    ): Observable<Response<DataResponse<Map<String, Any>>>>
}
