/*
 * Builds order-query items. onCreateViewHolder forwards to createItemView, which inflates the
 * order-query layout into an OrderViewHolder.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.holder.MessageViewHolder
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.OrderViewHolder

/**
 * Takes no arguments, so nothing but the inflated view reaches the holder.
 */
internal class OrderQueryViewFactory() : TimestampMessageBinder<MessageViewHolder>() {

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageViewHolder {
        return createItemView(layoutInflater, viewGroup)
    }

    override fun createItemView(layoutInflater: LayoutInflater, viewGroup: ViewGroup): OrderViewHolder {
        // The view is inflated unattached, and the list attaches it when it shows the holder.
        return OrderViewHolder(
                layoutInflater.inflate(
                        R.layout.zanim_message_item_order_query,
                        viewGroup,
                        false))
    }
}
