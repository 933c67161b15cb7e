package com.youzan.mobile.zanim.model.notice

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * notice_type "entertain": a customer was taken into reception.
 */
@Keep
class EntertainNotice : Notice() {
    @SerializedName("conversation_id")
    var conversationId: String? = null
}
