/*
 * Gson model of a reply that carries QuickReply items under a nested response object's data key;
 * the nested object and its list may both be null.
 */
package com.youzan.mobile.zanim.frontend.conversation.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.frontend.conversation.model.QuickReply

data class QuickReplyListResponse(

    @SerializedName("response")
    val response: Response? = null
) : BaseResponse() {
    data class Response(

        @SerializedName("data")
        val quickReplyList: List<QuickReply>? = null
    ) {
        override fun toString(): String = "Response(quickReplyList=$quickReplyList)"
    }
}
