/*
 * Rewrites the avatar and image URLs directly on the Message objects, so every holder of those
 * same objects sees the new values; the list itself is neither copied nor resized.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.model.Message
import io.reactivex.functions.Consumer

/**
 * Appends the 80x80 thumbnail suffix to the image URLs of each message
 * that don't carry it yet.
 */
internal class MessageImageUrlFixer : Consumer<List<Message>> {

    override fun accept(t: List<Message>) = fixImageUrls(t)

    private fun fixImageUrls(messages: List<Message>) {
        for (message in messages) {
            // A null URL is skipped, so no "null" string with the suffix is ever produced.
            if (message.avatarUrl != null) {
                // The contains check makes a second pass harmless: "a.png" becomes
                // "a.png?imageView2/2/w/80/h/80" once and then stays unchanged.
                if (message.avatarUrl?.contains("imageView2/2/w/80/h/80") != true) {
                    message.avatarUrl = message.avatarUrl + "?imageView2/2/w/80/h/80"
                }
            }

            if (message.imageUrl != null) {
                if (message.imageUrl?.contains("imageView2/2/w/80/h/80") != true) {
                    message.imageUrl = message.imageUrl + "?imageView2/2/w/80/h/80"
                }
            }
        }
    }

    companion object {
        val instance = MessageImageUrlFixer()
    }
}
