/*
 * Renders a card message that shows the first entry of a news list as a cover image and title,
 * plus the sender avatar and a delivery state indicator. bind stores the message in currentMessage
 * and registers this holder as the click listener, and onClick later reads that stored message. A
 * tap on the warning view hands the message to onActionClick. A tap on the card opens the first
 * entry's link with an ACTION_VIEW intent.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageMultiCard
import com.youzan.mobile.zanim.util.checkActivityAvailable

/**
 * onActionClick may be null; warning taps then do nothing.
 */
class MultiCardViewHolder(itemView: View, private val onActionClick: ((MessageEntity) -> Unit)?) :
        MessageViewHolder(itemView), View.OnClickListener {
    /**
     * selected is never assigned here, so isSelfSide reports false.
     */
    private var selected: Boolean = false
    private val avatarView: ImageView = itemView.findViewById(R.id.avatar)
    private val imageLoader = Factory.get().picasso
    private val contentImageView: ImageView = itemView.findViewById(R.id.iv_content) as ImageView
    private val titleView: TextView = itemView.findViewById(R.id.tv_title) as TextView
    private val sendStateView: View? = itemView.findViewById(R.id.send_state)
    private val sendProgressView = itemView.findViewById<View>(R.id.send_state_progress)
    private val sendWarningView = itemView.findViewById<View>(R.id.send_warning)
    private var currentMessage: MessageEntity? = null

    override fun isSelfSide(): Boolean = selected

    override fun bind(message: MessageEntity) {
        super.bind(message)
        currentMessage = message
        val content = message.meta["CONTENT_DATA"] as MessageMultiCard
        // news must be non-null. An empty list returns before listeners, images or the title are
        // set by this bind.
        val news = content.news!!
        if (news.isEmpty()) {
            return
        }
        val title = news[0].title
        val coverLink = news[0].cover
        itemView.setOnClickListener(this)
        sendWarningView?.setOnClickListener(this)

        if (!TextUtils.isEmpty(coverLink)) {
            imageLoader
                    .load(Uri.parse(coverLink))
                    .fit()
                    .centerCrop()
                    .into(contentImageView)
        } else {
            // Cancelling first keeps an earlier load for a recycled view from filling the image
            // after it was cleared.
            imageLoader.cancelRequest(contentImageView)
            contentImageView.setImageDrawable(null)
        }
        titleView.text = title
        val avatar = message.message.avatar
        val deliveryState = message.deliveryState
        // Without an avatar URL, the default avatar drawable is loaded instead.
        if (!TextUtils.isEmpty(avatar)) {
            imageLoader
                    .load(Uri.parse(avatar))
                    .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size)
                    .into(avatarView)
        } else {
            imageLoader
                    .load(R.drawable.zanim_avatar_default)
                    .fit()
                    .centerCrop()
                    .into(avatarView)
        }
        // findViewById may have returned null for the send state view; the delivery-state logic is
        // then skipped entirely.
        sendStateView ?: return
        sendStateView.visibility = View.VISIBLE
        // State 1 hides the state area but keeps its space, state 2 shows the warning, and any
        // other value shows the progress view.
        if (deliveryState == 1) {
            sendStateView.visibility = View.INVISIBLE
            sendWarningView.visibility = View.GONE
        } else if (deliveryState == 2) {
            sendWarningView.visibility = View.VISIBLE
            sendProgressView.visibility = View.GONE
        } else {
            sendWarningView.visibility = View.GONE
            sendProgressView.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        // Clicks that arrive before the first bind are ignored.
        val message = currentMessage ?: return
        if (v == sendWarningView) {
            onActionClick?.invoke(message)
            return
        }
        if (v == itemView) {
            // The content is read again from the stored message, so the link matches the entry the
            // last bind showed.
            val content = message.meta["CONTENT_DATA"] as MessageMultiCard
            val news = content.news!!
            if (news.isEmpty()) {
                return
            }
            val link = news[0].link
            val context = v.context
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            // The activity is started only when checkActivityAvailable returns a non-null intent.
            intent.checkActivityAvailable(context)?.let {
                context.startActivity(it)
            }
        }
    }
}
