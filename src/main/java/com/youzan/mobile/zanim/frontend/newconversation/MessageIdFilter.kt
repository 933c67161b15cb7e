/*
 * Predicate that matches a MessageEntity when its message's msgId is in the given list.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

private class MessageIdFilter(private val msgIds: ArrayList<Any>) :
    (MessageEntity) -> Boolean {
    override fun invoke(p1: MessageEntity): Boolean {
        // contains compares with equals, so type matters as well as value; e.g. a Long 5 in the
        // list does not match an Int 5 msgId.
        return msgIds.contains(p1.message.msgId)
    }
}
