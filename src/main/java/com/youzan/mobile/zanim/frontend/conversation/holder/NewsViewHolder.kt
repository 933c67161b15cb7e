/*
 * Draws a news-style card message with an image, title, sender avatar and delivery indicator, and
 * handles taps on it. bind stores the message in currentMessage, and onClick reads it later, so a
 * click always acts on the message last bound to this recycled view. Tapping the card opens its
 * URL in an external viewer when an activity can handle it. Tapping the warning icon passes the
 * message to the optional onMessageClick callback. The holder is always placed on the other side.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageNews
import com.youzan.mobile.zanim.util.checkActivityAvailable

class NewsViewHolder(
    itemView: View,
    private val onMessageClick: ((MessageEntity) -> Unit)?
) : MessageViewHolder(itemView), View.OnClickListener {
    private val contentImage: ImageView = itemView.findViewById(R.id.iv_content)
    private val titleView: TextView = itemView.findViewById(R.id.tv_title)
    private val avatarView: ImageView = itemView.findViewById(R.id.avatar)
    /**
     * Declared nullable, unlike its siblings. When it is absent, the whole delivery-indicator
     * block below is skipped.
     */
    private val sendStateView: View? = itemView.findViewById(R.id.send_state)
    private val sendWarningView: View = itemView.findViewById(R.id.send_warning)
    private val sendProgressView: View = itemView.findViewById(R.id.send_state_progress)

    private val imageLoader = ImFactory.getInstance().picasso

    private var currentMessage: MessageEntity? = null

    override fun bind(message: MessageEntity) {
        super.bind(message)
        currentMessage = message
        // Destructures the payload into title and small image path. The cast fails if the meta
        // entry is not a MessageNews.
        val (title, smallImagePath) = message.meta["CONTENT_DATA"] as MessageNews
        val deliveryState = message.deliveryState
        val icon = message.message.avatar
        // Both listeners are set again on every bind. Both route through onClick, which reads
        // currentMessage rather than anything captured here.
        itemView.setOnClickListener(this)
        sendWarningView.setOnClickListener(this)
        imageLoader
            .load(Uri.parse(smallImagePath))
            .fit()
            .centerCrop()
            .into(contentImage)
        titleView.text = title

        // A null or empty avatar URL falls through the elvis to the default drawable. A non-empty
        // one is loaded and resized to the avatar dimension.
        icon.takeIf { !it.isNullOrEmpty() }
            ?.run {
                imageLoader
                    .load(Uri.parse(this))
                    .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size)
                    .into(avatarView)
            }
            ?: imageLoader
                .load(R.drawable.zanim_avatar_default)
                .fit()
                .centerCrop()
                .into(avatarView)

        // Delivery state: 1 = delivered, 2 = failed, anything else = still sending
        sendStateView?.run {
            // Made visible first so each branch only hides what it needs. The delivered branch
            // then hides the whole block.
            visibility = View.VISIBLE
            when (deliveryState) {
                1 -> {
                    visibility = View.INVISIBLE
                    sendWarningView.visibility = View.GONE
                }
                2 -> {
                    sendWarningView.visibility = View.VISIBLE
                    sendProgressView.visibility = View.GONE
                }
                else -> {
                    sendWarningView.visibility = View.GONE
                    sendProgressView.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onClick(view: View) {
        currentMessage?.let {
            when (view) {
                sendWarningView -> onMessageClick?.invoke(it)
                itemView -> {
                    val url = (it.meta["CONTENT_DATA"] as MessageNews).url
                    view.context.run {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        // The intent is started only when the helper returns a non-null intent for
                        // this context.
                        intent.checkActivityAvailable(this)?.let { startActivity(it) }
                    }
                }
                else -> Unit
            }
        }
    }

    override fun isSelfSide() = false
}
