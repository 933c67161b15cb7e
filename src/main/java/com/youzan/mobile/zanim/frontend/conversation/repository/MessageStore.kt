/*
 * The shared message list and the edits callers make on it; ConversationDataSource applies each
 * edit to its list and then invalidates, so paging reloads.
 */
package com.youzan.mobile.zanim.frontend.conversation.repository

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

interface MessageStore {

    val messages: MutableList<MessageEntity>

    fun addMessage(message: MessageEntity)
    fun replaceMessage(predicate: (MessageEntity) -> Boolean, replacement: (MessageEntity) -> MessageEntity): Boolean

    fun replaceMessages(predicate: (MessageEntity) -> Boolean, replacement: (MessageEntity) -> MessageEntity)

    fun compensateMessage()
}
