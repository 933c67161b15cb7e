package com.youzan.mobile.zanim.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Answer of the waiting-queue page request (reqType 12).
 */
@Keep
data class ConversationListResponse(
        @SerializedName("conversations") val conversations: List<Conversation> = emptyList()
)
