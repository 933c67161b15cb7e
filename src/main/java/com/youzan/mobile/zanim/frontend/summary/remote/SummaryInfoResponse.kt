/*
 * Holds the stored summary of one consult; category_list is a list of category lists, and both it
 * and remark may be null.
 */
package com.youzan.mobile.zanim.frontend.summary.remote

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

class SummaryInfoResponse : BaseResponse() {
    @SerializedName("response") lateinit var response: Response

    data class Response(
        @SerializedName("category_list") val categoryList: List<List<CategoryResponse>>?,
        @SerializedName("remark") val remark: String?
    )
}
