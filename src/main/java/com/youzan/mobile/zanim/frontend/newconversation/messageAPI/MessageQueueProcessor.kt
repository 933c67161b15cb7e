/*
 * Drains the shared queue, dispatching each item in the order poll returns it and stopping when
 * poll yields null.
 */
package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

object MessageQueueProcessor {
    fun processAll(messageContext: MessageContext) {
        while (true) {
            val queueItem = MessageQueue.poll() ?: break
            MessageDispatcher().dispatch(messageContext, queueItem)
        }
    }
}
