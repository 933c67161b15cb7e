/*
 * Wraps a Message with a delivery state, a progress value and an insertion-ordered metadata map,
 * and maps message subtypes to title string resources. Every construction, including data-class
 * copy(), passes the new entity to MessageTypeRegistry.handleMessage.
 */
package com.youzan.mobile.zanim.frontend.conversation.messagetype

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.model.Message

/**
 * As a data class, its equality and hash include the mutable deliveryState and meta, so changing
 * either changes how the entity compares.
 */
data class MessageEntity(
        val message: Message,
        var deliveryState: Int = 1,
        val deliveryProgress: Int = 0,
        val meta: MutableMap<String, Any> = linkedMapOf()) {

    /**
     * An empty companion gives the class a target for companion extension functions.
     */
    companion object {}

    /**
     * Runs after all constructor properties are set, so the registry receives the final message
     * and the default values.
     */
    init {
        MessageTypeRegistry.handleMessage(this@MessageEntity)
    }

    /**
     * True when the message's type is one of types.
     */
    fun hasMessageType(vararg types: String): Boolean = message.type in types

    /**
     * Switches on message.messageType, while hasMessageType checks message.type; for example
     * "hosting" gives zanim_hosting_reply, and any other value gives 0, which callers must check
     * before using the result as a resource id.
     */
    fun getTitleResId(): Int {
        return when (message.messageType) {
            "consultation_timeout" -> {
                R.string.zanim_consultation_timeout
            }
            "auto_reply" -> {
                R.string.zanim_auto_reply
            }
            "auto_marketing" -> {
                R.string.zanim_auto_marketing
            }
            "off_work_reply" -> {
                R.string.zanim_off_work_reply
            }
            "welcome_reply" -> {
                R.string.zanim_welcome_reply
            }
            "faq_reply" -> {
                R.string.zanim_faq_reply
            }
            "hosting" -> {
                R.string.zanim_hosting_reply
            }
            "realtime_reply" -> {
                R.string.zanim_realtime_reply
            }
            "waiting_reply" -> {
                R.string.zanim_waiting_reply
            }
            "wechat_push" -> {
                R.string.zanim_wechat_push
            }
            "wechat_template_push" -> {
                R.string.zanim_wechat_template_push
            }
            else -> {
                0
            }
        }
    }
}
