/*
 * Gson model of one recommended goods card: link, cover, title, description and item id, with
 * attachments kept as a raw JsonObject for later reading.
 */
package com.youzan.mobile.zanim.model.message

import android.support.annotation.Keep
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

@Keep
data class MessageRecommendGoods(
        @SerializedName("link") val link: String? = "",
        @SerializedName("cover") val cover: String? = "",
        @SerializedName("title") val title: String? = "",
        @SerializedName("desc") val desc: String? = "",
        @SerializedName("item_id") val itemId: String = "",
        @SerializedName("attachments") val attachments: JsonObject? = null
)
