/*
 * Sends an image message. It treats the queued data as a file path, turns it into a content URI
 * through the app's FileProvider, and sends that URI with the type "image".
 */
package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

import android.support.v4.content.FileProvider

import java.io.File

class ImageMessageHandler : MessageHandler {

    override fun handle(messageContext: MessageContext, queueItem: IMMessageQueueItem) {
        val context = messageContext.context
        // getUriForFile throws if the file lies outside the provider's configured paths.
        val uri = FileProvider.getUriForFile(
                context,
                "${context.applicationInfo.packageName}.zanim.fileprovider",
                File(queueItem.data.toString()))
        messageContext.messageSender.sendMediaMessage(uri, type)
    }

    val type: String
        get() = "image"
}
