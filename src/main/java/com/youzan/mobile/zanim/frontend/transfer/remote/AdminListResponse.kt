/*
 * Gson model of the paged admin list from AdminService: the admins sit under response.items, the
 * total under response.paginator.total_count, and totalCount reads that total, giving 0 when
 * either level is absent.
 */
package com.youzan.mobile.zanim.frontend.transfer.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.frontend.transfer.Admin

data class AdminListResponse(
        @SerializedName("response")
        val data: Data? = null
) : BaseResponse() {
    val totalCount: Int
        get() = data?.pageIndicator?.totalNum ?: 0

    data class Data(
            @SerializedName("items")
            val items: List<Admin>?,
            @SerializedName("paginator")
            val pageIndicator: PageIndicator?
    )

    data class PageIndicator(
            @SerializedName("total_count")
            val totalNum: Int
    )

}
