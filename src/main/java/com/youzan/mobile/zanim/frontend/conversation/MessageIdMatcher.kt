/*
 * Function that is true only when an item's wrapped message carries a messageId equal, by string
 * equality, to the one given at construction.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.item.MessageItem

internal class MessageIdMatcher(private val messageId: String) : Function1<MessageItem, Boolean> {

    override fun invoke(it: MessageItem): Boolean = matchesMessageId(it)

    @Suppress("NOTHING_TO_INLINE")
    private inline fun matchesMessageId(it: MessageItem) =
            it.message.messageId == messageId
}
