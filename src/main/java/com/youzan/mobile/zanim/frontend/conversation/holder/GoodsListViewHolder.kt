/*
 * Shows a message's recommended goods in a grid. Each bind reads the goods-list payload from the
 * message meta and sets a new GoodsAdapter on the grid. Timestamp display is suppressed.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.view.View
import android.widget.GridView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageGoodsList

class GoodsListViewHolder(itemView: View) : MessageViewHolder(itemView) {

    private var gridView: GridView = itemView.findViewById(R.id.gridView)

    override fun isSelfSide() = false

    override fun setTimeLayoutVisible(visible: Boolean) {

    }

    override fun bind(message: MessageEntity) {
        val recommendGoodsList = (message.meta["CONTENT_DATA"] as MessageGoodsList).recommendGoodsList
        // A null list becomes an empty one, so the adapter always receives a list.
        val adapter = GoodsAdapter(gridView, recommendGoodsList ?: emptyList())
        gridView.adapter = adapter
    }

}
