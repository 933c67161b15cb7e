package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * notice_type "quitReception": the reception of a conversation ended.
 */
@Keep
class QuitReceptionNotice : Notice() {
    @SerializedName("conversation_id")
    var conversationId: String? = null
}
