/*
 * Builds notice items by inflating the notice layout into a plain TextViewHolder.
 * onCreateViewHolder simply forwards to createItemView.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.holder.MessageViewHolder
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.TextViewHolder

class NoticeViewFactory : TimestampMessageBinder<MessageViewHolder>() {

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageViewHolder {
        return createItemView(layoutInflater, viewGroup)
    }

    /**
     * The return type is narrowed to TextViewHolder, while onCreateViewHolder still exposes the
     * result as a MessageViewHolder.
     */
    override fun createItemView(layoutInflater: LayoutInflater, viewGroup: ViewGroup): TextViewHolder {
        return TextViewHolder(
                layoutInflater.inflate(
                        R.layout.zanim_message_item_notice,
                        viewGroup,
                        false))
    }
}
