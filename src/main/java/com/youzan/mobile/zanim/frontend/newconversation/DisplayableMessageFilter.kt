package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity2

/**
 * Predicate for stream filters: keeps only messages whose inner message is displayable.
 */
internal object DisplayableMessageFilter : (MessageEntity2) -> Boolean {
    override fun invoke(message: MessageEntity2): Boolean = message.message.isDisplayable()
}
