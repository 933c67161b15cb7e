/*
 * Holds the coupon recommendation settings parsed from the menu bar JSON and derives the coupon
 * activity ids to show.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menubar

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MenuBarCoupon(
        @SerializedName("hideZeroStock")
        val hideZeroStock: Boolean,
        @SerializedName("recommendType")
        val recommendType: String,
        @SerializedName("goodsRecommendTips")
        val goodsRecommendTips: String?,
        @SerializedName("list")
        val couponList: List<MenuBarCouponData>?
) {
    /**
     * With hideZeroStock set, only entries whose stockQty is above zero count, so stocks of 3 and
     * 0 give one id. Ids keep list order, and a null list gives an empty result.
     */
    fun getActivityIds(): List<Long> {
        val activityList = ArrayList<Long>()
        couponList?.forEach {
            if (hideZeroStock) {
                if (it.stockQty > 0) {
                    activityList.add(it.id)
                }
            } else {
                activityList.add(it.id)
            }
        }
        return activityList
    }
}
