/*
 * Builds recommended-goods items. onCreateViewHolder forwards to createItemView, which inflates
 * the recommend-goods layout into a GoodsListViewHolder with no callbacks.
 */
package com.youzan.mobile.zanim.frontend.conversation.item

import com.youzan.mobile.zanim.frontend.conversation.holder.MessageViewHolder
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.holder.GoodsListViewHolder

class RecommendGoodsViewFactory : TimestampMessageBinder<MessageViewHolder>() {

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): MessageViewHolder {
        return createItemView(layoutInflater, viewGroup)
    }

    override fun createItemView(layoutInflater: LayoutInflater, viewGroup: ViewGroup): GoodsListViewHolder {
        // Passing the parent with attachToRoot false lets the layout's root params resolve against
        // the list without adding the view twice.
        return GoodsListViewHolder(
                layoutInflater.inflate(
                        R.layout.zanim_message_item_recommend_goods,
                        viewGroup,
                        false))
    }

}
