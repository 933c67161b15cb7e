package com.youzan.mobile.zanim.frontend.newconversation.base

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity2

/**
 * Receives the user's actions on a message entry: selecting it and resending it.
 */
interface ConversationCallback {
    fun userSelect(message: MessageEntity2)
    fun resend(message: MessageEntity2)
}
