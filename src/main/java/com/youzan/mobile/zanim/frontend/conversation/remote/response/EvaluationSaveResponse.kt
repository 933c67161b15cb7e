/*
 * Reads the boolean under the JSON "response" key into result, which stays false when the key is
 * absent, so a missing value looks the same as an explicit false; equality and hashing use that
 * flag only.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class EvaluationSaveResponse : BaseResponse() {

    @SerializedName("response")
    var result: Boolean = false


    override fun equals(other: Any?): Boolean {
        return if (this !== other) {
            other is EvaluationSaveResponse && result == other.result
        } else {
            true
        }
    }

    override fun hashCode(): Int {
        return if (result) 1 else 0
    }

    override fun toString(): String {
        return "EvaluationSaveResponse(result=$result)"
    }
}
