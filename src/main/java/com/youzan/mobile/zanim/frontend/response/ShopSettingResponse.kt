/*
 * Maps a shop-settings reply whose "response" object, when present, becomes a ShopSettingDetail;
 * otherwise the detail stays null.
 */
package com.youzan.mobile.zanim.frontend.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class ShopSettingResponse(
        @SerializedName("response")
        val response: ShopSettingDetail? = null
) : BaseResponse() {
    /**
     * Carries the blacklist flag and the target distribution type, which default to false and
     * null; toString labels them as Response.
     */
    data class ShopSettingDetail(
            @SerializedName("is_in_blacklist")
            val inBlackList: Boolean = false,
            @SerializedName("target_distribution_type")
            val targetDistributionType: String? = null
    ) {
        override fun toString(): String {
            return "Response(inBlackList=$inBlackList, targetDistributionType=$targetDistributionType)"
        }
    }
}
