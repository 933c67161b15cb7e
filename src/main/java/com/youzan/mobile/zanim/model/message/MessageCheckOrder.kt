/*
 * Gson-mapped order payload holding the order number, goods details, prices, and the receiver's
 * name, phone and address. Each field is bound to a snake_case JSON key.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and Gson leaves absent keys
 * at these values. Prices arrive as strings, goodsTotal is a nullable Int, and addressId is a Long
 * that defaults to 0. Private fields such as goodsPrice and country get no getters outside the
 * class.
 */
data class MessageCheckOrder (

    @SerializedName("order_no")
    var orderNumber: String? = null,

    @SerializedName("goods_name")
    var goodsName: String? = null,

    @SerializedName("goods_image")
    var goodsImage: String? = null,

    @SerializedName("goods_price")
    private var goodsPrice: String? = null,

    @SerializedName("goods_num")
    private var goodsNumber: String? = null,

    @SerializedName("real_order_price")
    var totalPrice: String? = null,

    @SerializedName("goods_total")
    var goodsTotal: Int? = null,

    @SerializedName("goods_item")
    private var goodsItem: String? = null,

    @SerializedName("receiver_name")
    var receiverName: String? = null,

    @SerializedName("receiver_tel")
    var receiverTel: String? = null,

    @SerializedName("country")
    private var country: String? = null,

    @SerializedName("city")
    var city: String? = null,

    @SerializedName("district")
    var district: String? = null,

    @SerializedName("detail")
    var detail: String? = null,

    @SerializedName("province")
    var province: String? = null,

    @SerializedName("address_id")
    private var addressId: Long = 0

)
