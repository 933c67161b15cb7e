/*
 * Predicate that matches a MessageEntity whose message has the same msgId as the pushed message.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.model.Message

private class PushMessageIdFilter(private val pushMessage: Message?) :
    (MessageEntity) -> Boolean {
    override fun invoke(p1: MessageEntity): Boolean {
        // When pushMessage is null the right side becomes null, so only an entity whose msgId is
        // also null matches.
        return (p1.message.msgId == pushMessage?.msgId)
    }
}
