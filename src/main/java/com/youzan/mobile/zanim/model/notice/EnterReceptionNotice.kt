package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * notice_type "enterReception": a conversation entered reception.
 */
@Keep
class EnterReceptionNotice : Notice() {
    @SerializedName("conversation_id")
    var conversationId: String? = null
}
