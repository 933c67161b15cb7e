package com.youzan.mobile.zanim.frontend.groupmanage

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.model.QuickReply

/**
 * All quick replies of one type (youzan.quickreply.message/1.0.0/get).
 */
data class QuickReplyResponse(
    @SerializedName("response")
    val response: List<QuickReply>?
) : BaseResponse()
