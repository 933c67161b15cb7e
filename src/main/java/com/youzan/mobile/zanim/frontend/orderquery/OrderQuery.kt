/*
 * Holds one page of orders read from the JSON items key, possibly null.
 */
package com.youzan.mobile.zanim.frontend.orderquery

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class OrderQuery(
        @SerializedName("items") val orderItems: List<OrderItem>?
)
