/*
 * Consumer<Disposable>, so it runs at subscribe time, that makes sure the message sits in the
 * presenter's data source in deliveryState 0 before anything else happens.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.model.Message
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class MediaMessageSender(private val presenter: DkfConversationPresenter,
                         private val messageId: String,
                         private val message: Message,
                         private val params: Map<String, Any?>) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        sendMediaMessage(t)
    }

    private fun sendMediaMessage(disposable: Disposable) {
        // An existing entry whose requestId matches is copied with deliveryState 0. When the data
        // source is null, replaced falls back to false and the add below is skipped by its safe
        // call too.
        val replaced = presenter.dataSource?.replaceMessage(
                { it.message.requestId == messageId },
                { it.copy(deliveryState = 0) }) ?: false
        Log.d("sendMediaMessage", replaced.toString())
        // A new entry is added only when nothing matched, with the params copied into its meta
        // map, so a retry does not add a second row.
        if (!replaced) presenter.dataSource?.addMessage(
                MessageEntity(message = message, meta = params.toMutableMap() as MutableMap<String, Any>).apply {

                    deliveryState = 0
                }
        )
    }
}
