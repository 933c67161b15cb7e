package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.holder.MessageViewHolder
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.LinkMessageViewHolder
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * Link card item factory.
 * @property onLinkClick The adapter function.
 * @property onLinkLongClick The adapter function.
 * @constructor
 */
abstract class LinkCardItemFactory(private val onLinkClick: ((MessageEntity) -> Unit)? = null,
                                   private val onLinkLongClick: ((MessageEntity) -> Unit)? = null)
    : TimestampMessageBinder<MessageViewHolder>() {

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageViewHolder
            = createLinkCardHolder(layoutInflater, viewGroup)

    /**
     * Creates link card view holder.
     * @param layoutInflater The layout inflater.
     * @param viewGroup The view group.
     * @return The link card view holder.
     */
    protected fun createLinkCardHolder(
            layoutInflater: LayoutInflater,
            viewGroup: ViewGroup): LinkMessageViewHolder {
        // The layout follows the sender side. There is no enabled flag, so both callbacks reach
        // the holder on either side.
        val layout = if (isSelf()) {
            R.layout.zanim_message_item_link_card_self
        } else {
            R.layout.zanim_message_item_link_card_target
        }
        // Either callback may be null, which is its default. Named arguments make the order here
        // independent of the holder's parameter order.
        return LinkMessageViewHolder(
                layoutInflater.inflate(layout, viewGroup, false),
                onAvatarClick = onLinkLongClick,
                onCardClick = onLinkClick)

    }

    protected abstract fun isSelf(): Boolean
}
