/*
 * Gson-mapped shipping address for an order, covering the receiver, phone, country, province,
 * city, district, street detail, postal code and an address id.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

/**
 * addressId is the only non-nullable field; every other field is a nullable String, so code
 * reading them must handle null.
 */
data class OrderShippingAddress(

    /**
     * 收货人
     */
    @SerializedName("receiver_name") var receiverName: String?,

    /**
     * 联系电话
     */
    @SerializedName("receiver_tel") var receiverTel: String?,

    /**
     * 国家
     */
    @SerializedName("country") var country: String?,

    /**
     * 城市
     */
    @SerializedName("city") var city: String?,

    /**
     * 区
     */
    @SerializedName("district") var district: String?,

    /**
     * 详细地址
     */
    @SerializedName("detail") var detail: String?,
    /**
     * 省份
     */
    @SerializedName("province") var province: String?,
    /**
     *  地址id
     */
    @SerializedName("address_id") var addressId: Long,
    /**
     * 邮编
     */
    @SerializedName("postal_code") var postalCode: String?
)
