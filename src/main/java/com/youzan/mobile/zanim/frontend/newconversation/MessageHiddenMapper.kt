/*
 * Function that returns a copy of a MessageEntity whose inner message has isHidden set to true.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

private val hideMapper = object : (MessageEntity) -> MessageEntity {
    override fun invoke(p1: MessageEntity): MessageEntity {
        // Copies instead of mutating, so the input entity and its message keep their original
        // isHidden value.
        val hiddenMessage = p1.message.copy(isHidden = true)
        return p1.copy(message = hiddenMessage)
    }
}
