/*
 * Bundles what a handler needs to send one message: the target conversation id, the sender that
 * performs the send, and an Android context.
 */
package com.youzan.mobile.zanim.frontend.newconversation.messageAPI

import android.content.Context
import android.support.annotation.Keep

import com.youzan.mobile.zanim.frontend.newconversation.base.MessageSender
import com.youzan.mobile.zanim.model.ConversationId

@Keep
data class MessageContext(
        val conversationId: ConversationId,
        val messageSender: MessageSender,
        val context: Context
)
