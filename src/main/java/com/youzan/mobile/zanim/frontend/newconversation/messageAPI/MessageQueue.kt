/*
 * Process-wide holder of queued items. poll removes the head and returns it, or returns null when
 * the queue is empty or was never created.
 */
package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

import java.util.PriorityQueue

object MessageQueue {
    private var queue: PriorityQueue<IMMessageQueueItem>? = null

    fun poll(): IMMessageQueueItem? {
        val item = queue?.peek()
        item?.let { queue?.remove(item) }
        return item
    }

    fun clear() {
        queue?.clear()
    }
}
