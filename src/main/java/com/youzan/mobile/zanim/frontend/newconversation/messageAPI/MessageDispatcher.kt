/*
 * Sends one queued item to the handler for its type, and silently drops items whose type has no
 * handler.
 */
package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

class MessageDispatcher {
    fun dispatch(messageContext: MessageContext, queueItem: IMMessageQueueItem) {
        MessageHandlerFactory.getHandler(queueItem)?.handle(messageContext, queueItem)
    }
}
