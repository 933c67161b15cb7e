/*
 * Subscribe-time Consumer<Disposable> that puts the message into the presenter's data source with
 * deliveryState 0. It follows the same path as MediaMessageSender but attaches no meta map.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.model.Message
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class MissingMessageInserter(private val presenter: DkfConversationPresenter,
                             private val messageId: String,
                             private val message: Message) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        sendMissingMessage(t)
    }

    private fun sendMissingMessage(disposable: Disposable) {
        // Reset the existing message's state, or add the message if it is not in the list yet
        val replaced = presenter.dataSource?.replaceMessage({ it.message.requestId == messageId },
                { it.copy(deliveryState = 0) }) ?: false
        // When the data source is null, replaced is false, yet addMessage is skipped by the safe
        // call as well, so nothing changes.
        if (!replaced) presenter.dataSource?.addMessage(MessageEntity(message = message).apply {
            deliveryState = 0
        })
    }

}
