/*
 * Gson model that reads the JSON "data" array as the recommended goods list; the list is null if
 * the key is absent.
 */
package com.youzan.mobile.zanim.model.message

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MessageGoodsList(@SerializedName("data") val recommendGoodsList: List<MessageRecommendGoods>? = null)
