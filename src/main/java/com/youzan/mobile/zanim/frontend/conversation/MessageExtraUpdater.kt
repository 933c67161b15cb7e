/*
 * Swaps a MessageItem's extra map for the one captured at construction and returns a new item made
 * by copy; the constructor stores the given map by reference.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.item.MessageItem

internal class MessageExtraUpdater(private val extra: Map<String, *>) : Function1<MessageItem, MessageItem> {

    override fun invoke(oldMessage: MessageItem): MessageItem = withExtra(oldMessage)

    @Suppress("NOTHING_TO_INLINE")
    private inline fun withExtra(oldMessage: MessageItem) = oldMessage.copy(extra = this.extra)
}
