package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * notice_type "transfer": a conversation was transferred.
 */
@Keep
class TransferNotice : Notice() {
    @SerializedName("conversation_id")
    var conversationId: String? = null

    @SerializedName("admin_id")
    var adminId: String? = null
}
