package com.youzan.mobile.zanim.frontend.newconversation.base

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity2

/**
 * Receives notice when a message entry is added to or removed from conversations.
 */
interface ConversationCallback {
    fun onConversationAdded(message: MessageEntity2)
    fun onConversationRemoved(message: MessageEntity2)
}
