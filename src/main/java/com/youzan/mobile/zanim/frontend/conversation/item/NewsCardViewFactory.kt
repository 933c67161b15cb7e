/*
 * Builds news-card message items. onCreateViewHolder forwards to createItemView, which inflates
 * the news layout into a NewsViewHolder that carries the resend callback.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.holder.MessageViewHolder
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.NewsViewHolder
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity

class NewsCardViewFactory(private val resend : (MessageEntity) -> Unit) : TimestampMessageBinder<MessageViewHolder>() {

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageViewHolder {
        return createItemView(layoutInflater, viewGroup)
    }

    override fun createItemView(layoutInflater: LayoutInflater, viewGroup: ViewGroup): NewsViewHolder {
        // attachToRoot is false because the parent only supplies layout params here; the
        // RecyclerView attaches the view itself.
        return NewsViewHolder(layoutInflater.inflate(R.layout.zanim_message_item_news, viewGroup, false), resend)
    }

}
