/*
 * Contract for sending one queued item within a given message context.
 */
package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

interface MessageHandler {
    fun handle(messageContext: MessageContext, queueItem: IMMessageQueueItem)
}
