/*
 * Shows one line of text: the formatted creation time followed by either the message content or,
 * for evaluation messages, a fixed string resource. Separate timestamp display is suppressed, and
 * the holder is always placed on the other side.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.view.View
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.image.TimeFormatter
import java.text.SimpleDateFormat
import java.util.Locale

class TextViewHolder(itemView: View) : MessageViewHolder(itemView) {
    companion object {
        private val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA)
    }
    private val textView: TextView = itemView.findViewById(R.id.view_message_content)

    private var message: MessageEntity? = null

    override fun bind(message: MessageEntity) {
        this.message = message
        val messageContent = message.message.content
        val timestamp = message.message.createdAt
        val type = message.message.messageType
        // For "evaluation" messages, the stored content is ignored and replaced with the
        // zanim_evaluation_has_sent string.
        if (type == "evaluation") {
            val evaluationHasSent = itemView.context.getString(R.string.zanim_evaluation_has_sent)
            // Both branches use the same "%s %s" pattern, so the time always comes first,
            // separated by a single space.
            textView.text = String.format("%s %s", TimeFormatter.formatChatTime(timestamp), evaluationHasSent)
        } else {
            textView.text = String.format("%s %s", TimeFormatter.formatChatTime(timestamp), messageContent)
        }
    }

    override fun isSelfSide() = false

    override fun setTimeLayoutVisible(visible: Boolean) {
    }

}
