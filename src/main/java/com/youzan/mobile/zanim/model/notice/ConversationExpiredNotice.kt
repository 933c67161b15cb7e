package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * notice_type "conversationExpired": a conversation expired.
 */
@Keep
class ConversationExpiredNotice : Notice() {
    @SerializedName("conversation_id")
    var conversationId: String? = null
}
