/*
 * Gson model of the site-scoped admin list, where response is itself the list, with no paginator
 * around it. Each SiteAdmin keeps the reception and fan counts as strings exactly as sent, and
 * status as an Int.
 */
package com.youzan.mobile.zanim.frontend.transfer.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class SiteAdminListResponse(
    @SerializedName("response")
    val items: List<SiteAdmin>?
) : BaseResponse() {

    data class SiteAdmin(
        @SerializedName("reception_num")
        val receptionNum: String?,
        @SerializedName("phone")
        val phone: String?,
        @SerializedName("nick_name")
        val nickName: String?,
        @SerializedName("admin_id")
        val adminId: String?,
        @SerializedName("reply_fans_count")
        val replyFansCount: String?,
        @SerializedName("avatar")
        val avatar: String?,
        @SerializedName("status")
        val status: Int
    )
}
