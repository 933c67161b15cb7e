/*
 * Response body for the self-service menu request. The inner data carries a menu item list, which
 * may be null, and an enable flag.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menubar

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class MenuBarResponse(
        @SerializedName("response")
        val response: Data
) : BaseResponse() {

    @Keep
    data class Data(
            @SerializedName("menuItems")
            val menuItems: List<MenuBarItem>?,
            @SerializedName("enable")
            val enable: Boolean
    )
}
