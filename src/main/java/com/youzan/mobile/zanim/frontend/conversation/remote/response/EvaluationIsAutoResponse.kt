/*
 * Wraps the InviteQuestionResponse found under the JSON "response" key; equals, hashCode and
 * toString forward to that object, so a null payload hashes to 0 and two responses with null
 * payloads are equal.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class EvaluationIsAutoResponse : BaseResponse() {

    @SerializedName("response")
    var response: InviteQuestionResponse? = null

    override fun equals(other: Any?): Boolean {
        return if (this !== other) {
            other is EvaluationIsAutoResponse && response == other.response
        } else {
            true
        }
    }

    override fun hashCode(): Int {
        return response?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "EvaluationIsAutoResponse(response=$response)"
    }
}
