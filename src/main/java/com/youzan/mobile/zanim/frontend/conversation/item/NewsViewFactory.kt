/*
 * Builds multi-card news items. onCreateViewHolder forwards to createItemView, which returns a
 * MultiCardViewHolder given the resend callback.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.holder.MessageViewHolder
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.MultiCardViewHolder
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

class NewsViewFactory(private val resend : (MessageEntity) -> Unit) : TimestampMessageBinder<MessageViewHolder>() {

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageViewHolder {
        return createItemView(layoutInflater, viewGroup)
    }

    override fun createItemView(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MultiCardViewHolder {
        // This uses the same news layout as NewsCardViewFactory and differs only in the holder
        // class, so a change to that layout affects both item types.
        return MultiCardViewHolder(layoutInflater.inflate(R.layout.zanim_message_item_news, viewGroup, false), resend)
    }

}
