/*
 * Builds the list item for a modify-order message. The generic creation hook forwards to
 * createItemView, which inflates the modify-order layout and hands conversationId to the holder.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.holder.MessageViewHolder
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.ModifyOrderViewHolder

/**
 * conversationId is fixed for each factory, so every holder it builds gets the same id.
 */
internal class ModifyOrderViewFactory(private val conversationId: String) : TimestampMessageBinder<MessageViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): MessageViewHolder {
        return createItemView(inflater, group)
    }

    override fun createItemView(inflater: LayoutInflater, parent: ViewGroup): ModifyOrderViewHolder {
        return ModifyOrderViewHolder(
                inflater.inflate(R.layout.zanim_message_item_modify_order, parent, false),
                conversationId
        )
    }
}
