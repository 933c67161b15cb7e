package com.youzan.mobile.zanim.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One row of the conversation list (reqType 3) and of the waiting queue (reqType 12).
 */
@Keep
data class Conversation(
        @SerializedName("conversation_id") val conversationId: String = "",
        @SerializedName("nickname") val nickname: String? = null,
        @SerializedName("avatar") val avatar: String? = null,
        @SerializedName("msg_type") val msgType: String? = null,
        @SerializedName("message") val content: String? = null,
        @SerializedName("fans_uid") val fansId: String? = null,
        @SerializedName("user_id") val userId: String? = null,
        @SerializedName("user_type") val userType: String? = null,
        @SerializedName("kdt_id") val kdtId: String? = null,
        @SerializedName("unread") val unread: Int = 0,
        @SerializedName("is_expired") val isExpired: Boolean = false,
        @SerializedName("is_active") val isActive: Boolean = true,
        @SerializedName("timestamp") val lastMessageTime: Long = 0L,
        @SerializedName("created_time") val createdTime: Long = 0L,
        @SerializedName("expire_info") val expireInfo: String? = null
) {
    val userName: String? get() = nickname
}
