/*
 * Holds the list of evaluation records found under the JSON "response" key; equality compares the
 * lists element by element through Record's data-class equals, and a missing list stays null and
 * hashes to 0.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class EvaluationRecordListResponse : BaseResponse() {

    @SerializedName("response")
    var response: List<Record>? = null

    override fun equals(other: Any?): Boolean {
        return if (this !== other) {
            other is EvaluationRecordListResponse && response == other.response
        } else {
            true
        }
    }

    override fun hashCode(): Int {
        return response?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "EvaluationRecordListResponse(list=$response)"
    }

    /**
     * As a data class, Record gets equals, hashCode and copy from its six constructor properties,
     * and only toString is written out here; every field defaults to empty text or false when
     * Record is built from Kotlin without arguments.
     */
    data class Record(
        @SerializedName("answer") var answer: String? = "",
        @SerializedName("question") var question: String? = "",
        @SerializedName("type") var type: String? = "",
        @SerializedName("rankString") var rankString: String? = "",
        @SerializedName("isReply") var isReply: Boolean? = false,
        @SerializedName("userId") var userId: String? = ""
    ) {
        override fun toString(): String {
            return "Record(answer=$answer, question=$question, type=$type, rankString=$rankString, isReply=$isReply, userId=$userId)"
        }
    }
}
