package com.youzan.mobile.zanim.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Waiting list state (reqType 23).
 */
@Keep
data class BadgeResponse(
        @SerializedName("conversations") val conversations: List<Conversation> = emptyList()
)
