/*
 * Holds the current conversation's channel, conversation id, user type and kdt id in one
 * process-wide object. loadArguments fills them from a Bundle, and other code reads them through
 * getters that are never null: a missing key is stored as null and read back as an empty string.
 * After clear, channel, conversationId and userType read as empty until the next loadArguments.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.os.Bundle

/**
 * 会话相关参数类，方便统一管理
 */
object ConversationArgs {

    private var rawChannel: String? = null
    private var rawConversationId: String? = null
    private var rawUserType: String? = null
    private var rawKdtId: String? = null

    /**
     * The single instance, for the callers that read the arguments through it.
     */
    val instance: ConversationArgs
        get() = this

    val channel: String
        get() {
            return rawChannel ?: ""
        }
    val conversationId: String
        get() {
            return rawConversationId ?: ""
        }
    val userType: String
        get() {
            return rawUserType ?: ""
        }
    val kdtId: String
        get() {
            return rawKdtId ?: ""
        }

    /**
     * 初始化会话信息
     */
    fun loadArguments(arguments: Bundle) {
        arguments.let {
            rawChannel = arguments.getString("channel")
            rawConversationId = arguments.getString("conversationId")
            rawUserType = arguments.getString("userType")
            // The kdt id is read from the key message_kdtId, not kdtId.
            rawKdtId = arguments.getString("message_kdtId")
        }
    }

    /**
     * 清空构造参数
     */
    fun clear() {
        this.rawChannel = null
        this.rawConversationId = null
        this.rawUserType = null
    }
}
