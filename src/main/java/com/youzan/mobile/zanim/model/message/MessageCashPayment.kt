/*
 * Gson-mapped payload of a cash transfer message.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

/**
 * All properties are private, so other classes get no getters. The amount is an Int that defaults
 * to 0.
 */
data class MessageCashPayment (

    @SerializedName("title")
    private var title: String? = null,

    @SerializedName("transfer_order_no")
    private var transferOrderNo: String? = null,

    @SerializedName("transfer_amount")
    private var transferAmount: Int = 0,

    @SerializedName("kdt_id")
    private var kdt_id: String? = null,

    @SerializedName("root_kdt_id")
    private var root_kdt_id: String? = null

)
