package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * notice_type "cleanUnread": the unread count of a conversation was cleared.
 */
@Keep
class ClearUnreadNotice : Notice() {
    @SerializedName("conversation_id")
    var conversationId: String? = null
}
