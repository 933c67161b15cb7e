package com.youzan.mobile.zanim.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Answer of the conversation list request (reqType 3): one page of conversations.
 */
@Keep
data class ConversationListResult(
        @SerializedName("conversations") val conversations: List<Conversation> = emptyList()
) {
    /**
     * How many conversations the page holds before any filtering.
     */
    val count: Int get() = conversations.size
}
