package com.youzan.mobile.zanim.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One IM message as the server sends it (reqType 2 history, 4 send answer, 11 push). The JSON keys
 * are the protocol's message fields (ProtocolConstants.MsgFields). Callers read several fields under
 * more than one name; those are the read-only aliases below the constructor.
 */
@Keep
data class Message(
        @SerializedName("msg_id") val id: Long = 0L,
        @SerializedName("msg_type") val type: String = "",
        @SerializedName("content") val msg: String = "",
        @SerializedName("text_extra") val textExtra: String? = null,
        @SerializedName("create_time") val createdAt: Long = 0L,
        @SerializedName("operate_time") val updatedAt: Long = 0L,
        @SerializedName("is_self") val isSelf: Boolean = false,
        @SerializedName("conversation_id") val conversationId: String = "",
        @SerializedName("user_type") val userType: String = "",
        @SerializedName("sender_avatar") var userAvatar: String? = null,
        @SerializedName("msg_req_id") val requestId: String = "",
        @SerializedName("is_read") val read: Boolean? = null,
        @SerializedName("send_time") val sendTime: Long = 0L,
        @SerializedName("sender_id") val userId: String? = null,
        @SerializedName("sender_nickname") val nickname: String? = null,
        @SerializedName("message_type") val messageType: String? = null,
        @SerializedName("fans_uid") val fansId: String? = null,
        @SerializedName("is_active") val isActive: Boolean = true,
        @SerializedName("icon") var icon: String? = null,
        @SerializedName("extra") val extra: String? = null,
        @SerializedName("tags") val tags: List<String>? = null,
        @SerializedName("tips") val tips: String? = null,
        @SerializedName("page_path") val pagePath: String? = null,
        @SerializedName("app_id") val appId: String? = null,
        @SerializedName("risk_rejected") val riskRejected: Boolean? = null,
        @SerializedName("risk_reason") val riskReason: String? = null,
        @SerializedName("risk_content") val riskContent: String? = null,
        @SerializedName("is_risky") val isRisky: Boolean = false,
        @SerializedName("risk_editable") val isRiskEditable: Boolean? = null,

        @SerializedName("is_system") val isSystem: Boolean = false,
        @SerializedName("is_revoked") val isRevoked: Boolean = false,
        @SerializedName("source") val source: String? = null,
        @Transient val attachment: Any? = null
) : Serializable, Comparable<Message> {

    /**
     * The form a local message to send is built with (id, type, content, ...).
     */
    constructor(id: Long, type: String, content: String, conversationId: String, createdAt: Long, sendTime: Long,
                isRead: Boolean, requestId: String) : this(id = id, type = type, msg = content,
            conversationId = conversationId, createdAt = createdAt, sendTime = sendTime, read = isRead,
            requestId = requestId)

    /**
     * The form a card forwarded to a customer is built with; messageType is the wire msg_type here.
     */
    constructor(id: Long, messageType: String, content: String, createTime: Long, sendTime: Long, isSelf: Boolean,
                conversationId: String?, userType: String?, senderId: String?) : this(id = id, type = messageType,
            msg = content, createdAt = createTime, sendTime = sendTime, isSelf = isSelf,
            conversationId = conversationId ?: "", userType = userType ?: "", userId = senderId)

    val content: String get() = msg
    val body: String get() = msg
    val msgType: String get() = type
    val msgId: Long get() = id
    val msgReqId: String get() = requestId
    val clientMsgId: String get() = requestId
    val isRead: Boolean get() = read == true
    val isRiskRejected: Boolean get() = riskRejected == true
    val timestamp: Long get() = createdAt
    val lastMessageTime: Long get() = createdAt
    val avatar: String? get() = userAvatar
    var avatarUrl: String?
        get() = userAvatar
        set(value) {
            userAvatar = value
        }

    /**
     * Notices and socket control frames carry no content to show in a conversation.
     */
    fun isDisplayable(): Boolean = type != "notice" && type != "notification" && type != "socketPush"

    /**
     * History pages are shown oldest first: by message id, then by creation time.
     */
    override fun compareTo(other: Message): Int = compareValuesBy(this, other, { it.id }, { it.createdAt })
}
