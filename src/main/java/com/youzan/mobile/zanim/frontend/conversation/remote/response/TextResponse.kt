/*
 * Gson model of a reply whose response field is a single nullable string.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class TextResponse : BaseResponse() {

    @SerializedName("response")
    val response: String? = null

}
