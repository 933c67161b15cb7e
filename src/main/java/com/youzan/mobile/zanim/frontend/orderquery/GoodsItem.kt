/*
 * Holds one ordered goods line as parsed by Gson, and turns its JSON-encoded SKU string into
 * readable specification text.
 */
package com.youzan.mobile.zanim.frontend.orderquery

import android.support.annotation.Keep
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.ImFactory

@Keep
data class GoodsItem(
    @SerializedName("goods_name") val goodsName: String,
    @SerializedName("goods_image_url") val goodsImage: String,
    @SerializedName("item_id") val itemId: String,
    @SerializedName("real_pay") val realPay: Double?,
    @SerializedName(value = "origin_unit_price")
    val originUnitPrice: Double,
    @SerializedName(value = "unit_price")
    val unitPrice: String,
    @SerializedName("num")
    val num: Int,
    @SerializedName("goods_sku")
    val goodsSku: String?,
    @SerializedName("is_free_postage")
    val isFreePostage: Boolean
) {
    /**
     * Returns an empty string for a null or empty goodsSku. Otherwise it parses the string as a
     * JSON array of GoodsSpecification with the shared Gson and joins the values with a comma and
     * space, so values Red and XL give "Red, XL".
     */
    fun getSpecification(): String {
        if (TextUtils.isEmpty(goodsSku)) {
            return ""
        }
        val gson = ImFactory.getInstance().gson
        val specifications: List<GoodsSpecification> =
            gson.fromJson(goodsSku!!, object : TypeToken<List<GoodsSpecification>>() {}.type)
        return specifications.joinToString(transform = { it.value })
    }
}
