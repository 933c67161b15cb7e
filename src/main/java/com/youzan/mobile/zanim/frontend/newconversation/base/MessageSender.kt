/*
 * Sends text, a media item by Uri and type with optional extras, or a sticker.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import android.net.Uri
import com.dornevik.kdt.sticker.remote.Sticker

interface MessageSender {
    fun sendText(text : String)
    fun sendMediaMessage(uri: Uri, type: String, extras: Map<String, Any> = mapOf())
    fun sendSticker(sticker: Sticker)
}
