/*
 * Gson-mapped order change message: order number, status, remark, original and changed shipping
 * addresses, tracking numbers, and receiver details. Two computed properties give a non-null order
 * number and tell whether the status marks an address update.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

/**
 * OrderShippingAddress types both original and change. trackingNos stays null when its key is
 * absent.
 */
data class MessageModifyOrder (

    @SerializedName("order_no")
    var orderNumber: String? = null,

    @SerializedName("status")
    var status: String? = null,

    @SerializedName("remark")
    private var remark: String? = null,

    @SerializedName("original")
    var original: OrderShippingAddress? = null,

    @SerializedName("change")
    var change: OrderShippingAddress? = null,

    @SerializedName("tracking_nos")
    var trackingNos: List<String>? = null,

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
    var province: String? = null

) {
    /**
     * Returns an empty string when order_no is missing or null, so callers never get null.
     */
    val orderNo: String get() = orderNumber ?: ""

    /**
     * True only when status is exactly update_address. A null status gives false because equals is
     * called on the literal.
     */
    val isUpdateAddress: Boolean
        get() = "update_address" == status
}
