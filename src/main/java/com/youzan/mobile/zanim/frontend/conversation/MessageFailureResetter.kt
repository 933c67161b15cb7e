/*
 * Returns a copy of a MessageItem with status set to 2, unlike MessageClearFlagsUpdater,
 * MessageStateClearer and MessageStatusResetter, which all write 0.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.item.MessageItem

internal class MessageFailureResetter : Function1<MessageItem, MessageItem> {

    override fun invoke(oldMessage: MessageItem): MessageItem = resetFailure(oldMessage)

    @Suppress("NOTHING_TO_INLINE")
    private inline fun resetFailure(oldMessage: MessageItem) =
            oldMessage.copy(status = 2)

    companion object {
        val instance = MessageFailureResetter()
    }
}
