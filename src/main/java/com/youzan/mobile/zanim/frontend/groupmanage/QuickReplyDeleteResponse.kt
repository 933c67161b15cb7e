package com.youzan.mobile.zanim.frontend.groupmanage

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.model.QuickReply

/**
 * 将要被删除的快捷回复列表
 */
data class QuickReplyDeleteResponse(
    @SerializedName("response")
    val response:List<QuickReply>?
):BaseResponse()
