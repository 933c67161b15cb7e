/*
 * Maps a MessageItem to a new item made by copy with status set to 0, leaving the original
 * untouched.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.item.MessageItem

internal class MessageClearFlagsUpdater : Function1<MessageItem, MessageItem> {

    /**
     * Returns the copy instead of mutating, so anyone still holding the old item keeps seeing its
     * previous status.
     */
    override fun invoke(oldMessage: MessageItem): MessageItem = clearFlags(oldMessage)

    @Suppress("NOTHING_TO_INLINE")
    private inline fun clearFlags(oldMessage: MessageItem) = oldMessage.copy(status = 0)

    companion object {
        val instance = MessageClearFlagsUpdater()
    }
}
