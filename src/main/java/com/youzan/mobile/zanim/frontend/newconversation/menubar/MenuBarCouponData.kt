/*
 * One coupon entry; a missing stock_qty leaves 0, treated as out of stock.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menubar

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MenuBarCouponData(
        val id: Long,
        @SerializedName("stock_qty")
        val stockQty: Int = 0
)
