package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * notice_type "markReadCursor": the other side has read the listed messages.
 */
@Keep
class MarkReadCursorNotice : Notice() {
    @SerializedName("conversation_id")
    var conversationId: String? = null

    @SerializedName("msg_ids")
    var msgIds: List<Long> = emptyList()
}
