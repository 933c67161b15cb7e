package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.holder.MessageViewHolder
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.GoodsToSendViewHolder
import com.youzan.mobile.zanim.model.Message

/**
 * The item factory of to send goods message item.
 * @property onSendClick The adapter function.
 * @constructor
 */
class GoodsToSendItemFactory(
        private val onSendClick: ((Message) -> Unit)? = null
) : TimestampMessageBinder<MessageViewHolder>() {

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageViewHolder
            = createGoodsToSendHolder(layoutInflater, viewGroup)

    /**
     * Creates a view holder for goods send.
     * @param layoutInflater The layout inflater.
     * @return The view holder of goods send.
     */
    protected fun createGoodsToSendHolder(
            layoutInflater: LayoutInflater,
            viewGroup: ViewGroup): GoodsToSendViewHolder {
        // There is one layout, with no self/target split and no enabled flag, unlike the other
        // goods factory.
        val layout = R.layout.zanim_message_item_goods_to_send
        // onSendClick defaults to null and is handed to the holder as it is.
        return GoodsToSendViewHolder(
                layoutInflater.inflate(layout, viewGroup, false),
                onSendClick = onSendClick)
    }
}
