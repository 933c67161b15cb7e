package com.youzan.mobile.zanim.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Conversation summary (reqType 20).
 */
@Keep
data class ShopInfo(
        @SerializedName("conversation_id") val conversationId: String? = null,
        @SerializedName("summary") val summary: String? = null
)
