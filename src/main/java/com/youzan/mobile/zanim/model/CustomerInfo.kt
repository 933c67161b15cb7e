package com.youzan.mobile.zanim.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Reception state (reqType 47): conversations in reception, waiting, queuing and the maximum.
 */
@Keep
data class CustomerInfo(
        @SerializedName("reception_count") val receptionCount: Int = 0,
        @SerializedName("waiting_count") val waitingCount: Int = 0,
        @SerializedName("queuing_count") val queuingCount: Int = 0,
        @SerializedName("max_count") val maxCount: Int = 0
) {
    val maxConversations: Int get() = maxCount
}
