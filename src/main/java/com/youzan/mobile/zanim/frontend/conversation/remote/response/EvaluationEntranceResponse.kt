/*
 * Reads a JSON body whose "response" key is a single boolean into enabled, which stays false when
 * the key is absent; equality and hashing look at that flag alone, and hashing maps true to 1 and
 * false to 0.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class EvaluationEntranceResponse : BaseResponse() {

    @SerializedName("response")
    var enabled: Boolean = false


    override fun equals(other: Any?): Boolean {
        return if (this !== other) {
            other is EvaluationEntranceResponse && enabled == other.enabled
        } else {
            true
        }
    }

    override fun hashCode(): Int {
        return if (enabled) 1 else 0
    }

    override fun toString(): String {
        return "EvaluationEntranceResponse(enabled=$enabled)"
    }
}
