/*
 * Asks the chat API whether a conversation is still active and runs inConversationBlock if it is,
 * otherwise the optional notInConversationBlock. A failed query is handled the same way as an
 * ended conversation, so callers get exactly one callback either way.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.annotation.SuppressLint
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.model.ConversationState
import com.youzan.mobile.zanim.util.orDefault

object ConversationChecker {

    /**
     * subscribe's Disposable is dropped, which is why CheckResult is suppressed; the query cannot
     * be cancelled once started.
     */
    @SuppressLint("CheckResult")
    fun checkInConversation(channel: String?,
                            conversationId: String,
                            inConversationBlock: () -> Unit,
                            notInConversationBlock: (() -> Unit)?) {
        Factory.get().getChatApi().queryConversationState(channel.orDefault("channel"), conversationId).subscribe({ t: ConversationState ->
            //当前有会话
            if (t.isInConversation()) {
                inConversationBlock()
            } else {
                //当前无会话
                notInConversationBlock?.invoke()
            }
        }, {
            // On a failed query the stack trace is printed and the not-in-conversation block runs.
            it.printStackTrace()
            notInConversationBlock?.invoke()
        })

    }

}
