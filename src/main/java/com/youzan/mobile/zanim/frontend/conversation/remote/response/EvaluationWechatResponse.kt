/*
 * Wraps the single string returned under the JSON "response" key; the string stays null when
 * absent, two null responses compare equal, and a null string hashes to 0.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class EvaluationWechatResponse : BaseResponse() {
    @SerializedName("response")
    var response: String? = null

    override fun equals(other: Any?): Boolean {
        return if (this !== other) {
            other is EvaluationWechatResponse && response == other.response
        } else {
            true
        }
    }

    override fun hashCode(): Int {
        return response?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "EvalutaionWechatResponse(response=$response)"
    }
}
