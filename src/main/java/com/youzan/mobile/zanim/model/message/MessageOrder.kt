/*
 * Gson model of an order card: order id, number and state, one goods line's image, name, price and
 * counts, the amount paid, and an optional logistics station.
 */
package com.youzan.mobile.zanim.model.message

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field except currentLogisticsStation is declared non-null and has no default value.
 */
@Keep
data class MessageOrder(
        @SerializedName("order_id") val orderId: Long,
        @SerializedName("order_no") val orderNo: String,
        @SerializedName("order_state") val orderState: String,
        @SerializedName("goods_image") val goodsImage: String,
        @SerializedName("goods_name") val goodsName: String,
        @SerializedName("goods_price") val goodsPrice: Long,
        @SerializedName("goods_num") val goodsNum: Int,
        @SerializedName("buy_num") val buyNum: Int,
        @SerializedName("goods_total") val goodsTotal: Int,
        @SerializedName("real_pay") val realPay: Long,
        @SerializedName("current_logistics_station") val currentLogisticsStation: String?
)
