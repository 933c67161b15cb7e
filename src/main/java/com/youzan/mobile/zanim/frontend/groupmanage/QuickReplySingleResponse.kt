package com.youzan.mobile.zanim.frontend.groupmanage

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.model.QuickReply

/**
 * The quick reply the server saved (add/update).
 */
data class QuickReplySingleResponse(
    @SerializedName("response")
    val quickReply: QuickReply
) : BaseResponse()
