/*
 * Binds one message row that has an avatar and a send-state indicator. `bind` first records
 * whether the message is the user's own, then runs the base bind, loads the avatar with the shared
 * Picasso instance, and finally sets the indicator from the delivery state. `isSelfSide` returns
 * the flag stored by the latest `bind`.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

class AvatarMessageViewHolder(itemView: View) : MessageViewHolder(itemView) {

    private val avatar = itemView.findViewById<ImageView>(R.id.avatar)
    private val sendState = itemView.findViewById<View>(R.id.send_state)
    private val sendStateProgress = itemView.findViewById<View>(R.id.send_state_progress)
    private val sendWarning = itemView.findViewById<View>(R.id.send_warning)

    private val imageLoader = Factory.get().picasso

    private var sendStateVisible = false
    private lateinit var currentMessage: MessageEntity

    override fun bind(messageEntity: MessageEntity) {
        // Set before `super.bind`, so any `isSelfSide` call made during the base bind already
        // reflects this message.
        sendStateVisible = messageEntity.message.isSelf
        super.bind(messageEntity)
        currentMessage = messageEntity
        val avatarUrl = messageEntity.message.avatarUrl
        val deliveryStatus = messageEntity.deliveryState

        if (!TextUtils.isEmpty(avatarUrl)) {
            imageLoader
                    .load(Uri.parse(avatarUrl))
                    .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size)
                    .into(avatar)
        } else {
            // An empty or null URL falls back to the bundled default avatar, fitted and
            // center-cropped to the view.
            imageLoader.load(R.drawable.zanim_avatar_default).fit().centerCrop().into(avatar)
        }

        // Layouts without a `send_state` view skip the indicator entirely.
        if (sendState === null) return
        sendState.visibility = View.VISIBLE
        // State 1 hides the whole indicator. State 2 shows the warning and hides the progress
        // view. Any other value shows the progress view with no warning.
        when (deliveryStatus) {
            1 -> {
                sendState.visibility = View.INVISIBLE
                sendWarning.visibility = View.GONE
            }
            2 -> {
                sendWarning.visibility = View.VISIBLE
                sendStateProgress.visibility = View.GONE
            }
            else -> {
                sendWarning.visibility = View.GONE
                sendStateProgress.visibility = View.VISIBLE
            }
        }

    }

    override fun isSelfSide(): Boolean {
        return sendStateVisible
    }


}
