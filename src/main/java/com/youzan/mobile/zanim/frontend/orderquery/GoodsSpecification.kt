/*
 * Holds one SKU attribute, a key and value each with its id, which Gson reads from k, k_id, v and
 * v_id.
 */
package com.youzan.mobile.zanim.frontend.orderquery

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GoodsSpecification(
    @SerializedName(value = "k")
    val key: String,
    @SerializedName(value = "k_id")
    val keyId: String,
    @SerializedName(value = "v")
    val value: String,
    @SerializedName(value = "v_id")
    val valueId: String
)
