package com.youzan.mobile.zanim.frontend.conversation.repository

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity2

interface MessageStore {

    val messages: MutableList<MessageEntity2>

    fun addMessage(message: MessageEntity2)
    /**
     * Replaces only the first match and returns whether one matched; replaceMessages handles every
     * match.
     */
    fun replaceMessage(predicate: (MessageEntity2) -> Boolean, replacement: (MessageEntity2) -> MessageEntity2): Boolean

    fun replaceMessages(predicate: (MessageEntity2) -> Boolean, replacement: (MessageEntity2) -> MessageEntity2)

    fun compensateMessage()
}
