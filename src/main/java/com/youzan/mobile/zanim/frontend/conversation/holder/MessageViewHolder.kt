/*
 * Base holder for chat message rows. bind fills the shared time label from the message timestamp
 * and, for rows on the sender's own side, a read/unread label. Subclasses supply isSelfSide and
 * call super.bind before their own binding, and they can override showRead, showUnread and
 * setTimeLayoutVisible.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.image.TimeFormatter

abstract class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val timeLayout = itemView.findViewById<View>(R.id.layout_time)
    private val timeText = itemView.findViewById<TextView>(R.id.time)
    private var unreadView: TextView? = null // 未读

    abstract fun isSelfSide(): Boolean

    open fun bind(message: MessageEntity) {
        val timestamp = message.message.timestamp
        // A zero timestamp hides the whole time row and skips the read-state label.
        if (timestamp == 0L) {
            setTimeLayoutVisible(false)
        } else {
            timeText.text = TimeFormatter.formatChatTime(timestamp)
            // 展示[已读/未读]
            updateUnreadState(message)
        }
    }

    private fun updateUnreadState(message: MessageEntity) {
        // The unread label is looked up once and kept; in a layout without R.id.message_unread it
        // stays null, and every later update is skipped.
        if (unreadView == null) {
            unreadView = itemView.findViewById(R.id.message_unread);
        }
        unreadView?.run {
            if (isSelfSide()) {
                visibility = View.VISIBLE
                // A null read flag counts as unread, since only true shows the read text.
                if (message.message.read != true) {
                    showUnread()
                } else {
                    showRead()
                }
            } else {
                visibility = View.GONE
            }
        }
    }

    open fun setTimeLayoutVisible(visible: Boolean) {
        timeLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    open fun showUnread() {
        unreadView?.text = "未读"
        unreadView?.setTextColor(itemView.resources.getColor(R.color.zanim_message_unread))
    }

    open fun showRead() {
        unreadView?.text = "已读"
        unreadView?.setTextColor(itemView.resources.getColor(R.color.zanim_message_read))
    }
}
