package com.youzan.mobile.zanim.frontend.newconversation.base

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * Receives the user's actions on a message entry: selecting it and resending it.
 */
interface ConversationCallback {
    fun userSelect(message: MessageEntity)
    fun resend(message: MessageEntity)
}
