package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.holder.MessageViewHolder
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.GoodsViewHolder
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

/**
 * Goods card message item factory.
 * @property onGoodsClick The adapter function.
 * @property onGoodsAction The adapter function.
 * @constructor
 */
abstract class GoodsItemFactory(private val enabled: Boolean,
                                private val onGoodsClick: ((MessageEntity) -> Unit)? = null,
                                private val onGoodsAction: ((MessageEntity) -> Unit)? = null)
    : TimestampMessageBinder<MessageViewHolder>() {

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageViewHolder
            = createGoodsHolder(layoutInflater, viewGroup)

    /**
     * Creates a goods view holder for RecyclerView.
     * @param layoutInflater The layout inflater.
     * @param viewGroup The view group.
     * @return The goods view holder.
     */
    protected fun createGoodsHolder(
            layoutInflater: LayoutInflater,
            viewGroup: ViewGroup
    ): GoodsViewHolder {
        // isSelf chooses the layout here and also limits the enabled flag below.
        val layout = if (isSelf()) {
            R.layout.zanim_message_item_goods_self
        } else {
            R.layout.zanim_message_item_goods_target
        }
        // Only self-side items can be enabled: a target item stays disabled even when the factory
        // is built with enabled = true. Both callbacks are passed for either side and are null if
        // not supplied.
        return GoodsViewHolder(
                layoutInflater.inflate(layout, viewGroup, false),
                onAvatarClick = onGoodsClick,
                onRetryClick = onGoodsAction,
                isSelf = enabled && isSelf())

    }

    protected abstract fun isSelf(): Boolean
}
