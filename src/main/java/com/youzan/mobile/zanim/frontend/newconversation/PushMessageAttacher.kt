/*
 * Function that replaces the message inside a MessageEntity with the pushed Message given at
 * construction.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.model.Message

private class PushMessageAttacher(private val pushMessage: Message) :
    (MessageEntity) -> MessageEntity {
    override fun invoke(p1: MessageEntity): MessageEntity {
        // The copy keeps every other property of the input entity and swaps only message.
        return p1.copy(message = pushMessage)
    }
}
