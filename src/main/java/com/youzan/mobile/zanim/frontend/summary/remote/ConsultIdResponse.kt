/*
 * Maps the reply of the conversation-id lookup, whose "response" object becomes a Consult;
 * SummaryService.getConsultId returns it, and its consultId is the id the summary calls take.
 */
package com.youzan.mobile.zanim.frontend.summary.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class ConsultIdResponse : BaseResponse() {
    /**
     * Reading this before Gson has filled it, as when the reply lacks "response", throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("response") lateinit var consult: Consult

    data class Consult(
       @SerializedName("consult_id") val consultId: Long,
       @SerializedName("end_mode") val endMode: String?,
       @SerializedName("kdt_id") private val kdtId: String?,
       @SerializedName("conversation_id") private val conversationId: String?,
       @SerializedName("channel") private val channel: String?,
       @SerializedName("msg_begin") private val msgBegin: String?,
       @SerializedName("user_type") private val userType: String?,
       @SerializedName("user_id") private val userId: String?,
       @SerializedName("receptionist_id") private val receptionistId: String?,
       @SerializedName("msg_end") private val msgEnd: String?,
       @SerializedName("status") private val status: Int
    )
}
