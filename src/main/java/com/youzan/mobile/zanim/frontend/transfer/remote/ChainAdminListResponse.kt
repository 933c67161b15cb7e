/*
 * Gson model of a chain-store admin list, shaped like AdminListResponse except that the paginator
 * keys are camelCase and also carry the current page and pageSize; totalCount still falls back to
 * 0 when response or paginator is missing.
 */
package com.youzan.mobile.zanim.frontend.transfer.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.frontend.transfer.Admin

data class ChainAdminListResponse(
    @SerializedName("response")
    val data: Data?= null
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
        @SerializedName("totalCount")
        val totalNum: Int,
        @SerializedName("page")
        val page: Int,
        @SerializedName("pageSize")
        val pageSize: Int
    )
}
