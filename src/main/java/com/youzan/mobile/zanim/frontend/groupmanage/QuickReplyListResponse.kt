package com.youzan.mobile.zanim.frontend.groupmanage

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.model.QuickReply

/**
 * Quick replies changed since the given versions (youzan.quickreply.message.increment/1.0.0/get).
 */
data class QuickReplyListResponse(
    @SerializedName("response")
    val response: List<QuickReply>?
) : BaseResponse()
