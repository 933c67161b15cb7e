/*
 * Sends the queued item's data, converted with toString, as a text message through the context's
 * sender.
 */
package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

class TextMessageHandler : MessageHandler {

    override fun handle(messageContext: MessageContext, queueItem: IMMessageQueueItem) {
        messageContext.messageSender.sendText(queueItem.data.toString())
    }
}
