/*
 * Turns byte counts into a whole percentage on a copied MessageItem: current 512 of total 2048
 * gives 51200 / 2048 = 25, and a total of 0 returns the item unchanged.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.item.MessageItem

internal class ProgressUpdater(private val current: Long, private val total: Long) : Function1<MessageItem, MessageItem> {

    override fun invoke(oldMessage: MessageItem): MessageItem = withProgress(oldMessage)

    @Suppress("NOTHING_TO_INLINE")
    private inline fun withProgress(oldMessage: MessageItem) =
            if (total == 0L) oldMessage else oldMessage.copy(progress = (current * 100 / total).toInt())
}
