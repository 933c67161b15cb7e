/*
 * Creates a new handler for each call. "text" and "image" are supported, and any other type gives
 * null.
 */
package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

object MessageHandlerFactory {
    fun getHandler(queueItem: IMMessageQueueItem): MessageHandler? = when (queueItem.messageType) {
        "text" -> TextMessageHandler()

        "image" -> ImageMessageHandler()

        else -> null
    }
}
