/*
 * Renders a product-link message. bind reads title, cover, desc and link strings from a map in the
 * entity's meta, fills the card and avatar, and shows the delivery state when the layout has a
 * send-state area. All clicks go through one onClick: the warning icon retries via onRetryClick,
 * the avatar calls onAvatarClick, and the card opens its link. currentMessage is reset on every
 * bind, so these clicks act on the entity currently shown.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.newconversation.menu.createRevertAction
import com.youzan.mobile.zanim.frontend.newconversation.menu.MessageActionMenu
import com.youzan.mobile.zanim.frontend.newconversation.menu.RevertActionItem
import com.youzan.mobile.zanim.util.openUrl

class GoodsViewHolder(itemView: View,
                      private val isSelf: Boolean,
                      private val onAvatarClick: ((MessageEntity) -> Unit)?,
                      private val onRetryClick: ((MessageEntity) -> Unit)?)
    : MessageViewHolder(itemView), View.OnClickListener {
    private val avatarView = itemView.findViewById<ImageView>(R.id.avatar)
    private val coverView = itemView.findViewById<ImageView>(R.id.iv_topic)
    private val titleView = itemView.findViewById<TextView>(R.id.tv_title)
    private val priceView = itemView.findViewById<TextView>(R.id.tv_price)
    private val contentLayout = itemView.findViewById<View>(R.id.layout_content)
    private val imageLoader = ImFactory.getInstance().picasso
    /**
     * Nullable because layouts without a send-state area skip the delivery-state handling in bind.
     */
    private val sendStateView = itemView.findViewById<View?>(R.id.send_state)
    private val sendProgressView = itemView.findViewById<View>(R.id.send_state_progress)
    private val sendWarningView = itemView.findViewById<View?>(R.id.send_warning)
    private lateinit var currentMessage: MessageEntity

    init {
        sendWarningView?.setOnClickListener(this)
    }

    override fun bind(message: MessageEntity) {
        super.bind(message)
        currentMessage = message
        // Unchecked cast: CONTENT_DATA must be a map of strings, and any absent key yields null.
        val data = message.meta["CONTENT_DATA"] as Map<String, String>
        val avatarUrl = message.message.avatar
        val state = message.deliveryState
        val title = data[TEXT_BODY_KEY_TITLE]
        val cover = data[TEXT_BODY_KEY_COVER]
        val desc = data[TEXT_BODY_KEY_DESC]

        titleView.text = title

        // The desc value goes into the zanim_price_format string resource instead of being shown
        // raw.
        priceView.text = itemView.context.getString(R.string.zanim_price_format, desc)

        // With no cover URL nothing is loaded and coverView is cleared.
        if (!TextUtils.isEmpty(cover)) {
            imageLoader.load(Uri.parse(cover))
                    .resizeDimen(R.dimen.zanim_goods_img_dimen, R.dimen.zanim_goods_img_dimen).into(coverView)
        } else {
            imageLoader.cancelRequest(coverView)
            coverView.setImageDrawable(null)
        }

        // Listeners are set again on each bind; onClick tells the tapped view apart by comparing
        // it with these fields.
        contentLayout.setOnClickListener(this)
        avatarView.setOnClickListener(this)

        if (!TextUtils.isEmpty(avatarUrl)) {
            imageLoader.load(Uri.parse(avatarUrl))
                    .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size)
                    .into(avatarView)
        } else {
            imageLoader.load(R.drawable.zanim_avatar_default).fit()
                    .centerCrop().into(avatarView)
        }

        // Without a send-state area the rest of bind is skipped. Otherwise the long-press listener
        // is cleared first, so a recycled holder that last showed a sent message stops offering
        // the revert menu for a failed or still-sending one.
        if (sendStateView == null) return
        sendStateView.visibility = View.VISIBLE
        contentLayout.setOnLongClickListener(null)
        // 1: sent, 2: failed, anything else: still sending
        when (state) {
            1 -> {
                // Sent: the whole indicator hides, and a long press opens an action menu holding
                // the revert action for this message.
                sendStateView.visibility = View.GONE
                sendWarningView?.visibility = View.GONE
                contentLayout.setOnLongClickListener {
                    val action = createRevertAction(itemView.context, message)
                    MessageActionMenu.showMenu(message, contentLayout, RevertActionItem(action))
                    true
                }
            }
            // Failed: the area stays visible with only the warning icon, and tapping it triggers a
            // retry.
            2 -> {
                sendWarningView?.visibility = View.VISIBLE
                sendProgressView.visibility = View.GONE
            }
            else -> {
                sendWarningView?.visibility = View.GONE
                sendProgressView.visibility = View.VISIBLE
            }
        }

    }

    override fun isSelfSide(): Boolean =
        isSelf

    override fun onClick(v: View) {
        if (v == sendWarningView) {
            if (onRetryClick != null) {
                onRetryClick?.invoke(currentMessage)
            }
        } else if (v == avatarView) {
            if (onAvatarClick != null) {
                onAvatarClick?.invoke(currentMessage)

            }
        } else if (v == contentLayout) {
            // A missing link falls back to an empty string passed to openUrl.
            val data = currentMessage.meta["CONTENT_DATA"] as Map<String, String>
            val link = data[TEXT_BODY_KEY_LINK] ?: ""
            openUrl(v.context, link)
        }
    }

    /**
     * Keys of the CONTENT_DATA map read by bind and onClick.
     */
    companion object {
        private val TEXT_BODY_KEY_TITLE = "title"
        private val TEXT_BODY_KEY_LINK = "link"
        private val TEXT_BODY_KEY_COVER = "cover"
        private val TEXT_BODY_KEY_DESC = "desc"
    }
}
