package com.youzan.mobile.zanim.frontend.msglist.online

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * The status arrives under the "response" key and may be absent, hence nullable.
 */
data class OnlineStatusResponse(
    @SerializedName(value = "response") val data: OnlineStatusInfo?
) : BaseResponse()

/**
 * The user settings answer under the name the online status code uses.
 */
typealias ResponseSettings = OnlineStatusResponse
