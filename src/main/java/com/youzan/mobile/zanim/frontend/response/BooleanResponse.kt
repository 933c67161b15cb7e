/*
 * Holds a boolean result that Gson reads from the JSON "response" field, on top of BaseResponse;
 * toString reports only this field.
 */
package com.youzan.mobile.zanim.frontend.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class BooleanResponse(
        @SerializedName("response")
        val response: Boolean = false
) : BaseResponse() {
    override fun toString(): String {
        return "BooleanResponse(response=$response)"
    }
}
