package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity2

/**
 * True when msgIds contains the entity's msgId; equals is used, so boxed types must match.
 */
private class MessageIdFilter(private val msgIds: ArrayList<Any>) :
    (MessageEntity2) -> Boolean {
    override fun invoke(p1: MessageEntity2): Boolean {
        return msgIds.contains(p1.message.msgId)
    }
}
