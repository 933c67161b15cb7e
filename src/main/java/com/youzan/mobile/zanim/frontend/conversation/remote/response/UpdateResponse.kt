/*
 * Parses the boolean under the JSON "response" key; as a data class, its equality uses only that
 * value.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class UpdateResponse(
    @SerializedName("response") val response: Boolean
): BaseResponse()
