/*
 * Produces a copy of a MessageItem with status set to 0, so the item passed in keeps its old
 * status.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.item.MessageItem

internal class MessageStateClearer : Function1<MessageItem, MessageItem> {

    override fun invoke(oldMessage: MessageItem): MessageItem = clearState(oldMessage)

    @Suppress("NOTHING_TO_INLINE")
    private inline fun clearState(oldMessage: MessageItem) = oldMessage.copy(status = 0)

    companion object {
        val instance = MessageStateClearer()
    }
}
