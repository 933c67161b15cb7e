/*
 * Binds a message whose meta holds a coupon list to a grid, always reports the other side, and
 * ignores the time row. Each bind either shrinks the card to one pixel when the list is empty, or
 * restores the card's first-seen size and hands the list to a new CouponAdapter, which sizes the
 * grid itself.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.view.View
import android.widget.GridView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.remote.response.CouponItem

class CardGridViewHolder(itemView: View) : MessageViewHolder(itemView) {

    override fun isSelfSide(): Boolean {
        return false
    }

    private val gridView: GridView = itemView.findViewById(R.id.gridView)
    private val cardLayout = itemView.findViewById<View>(R.id.card_layout)
    /**
     * Width and height from the layout before any shrink, captured on the first bind so that a
     * recycled holder can undo an earlier 1x1 collapse.
     */
    private var cardWidth: Int? = null
    private var cardHeight: Int? = null
    override fun bind(message: MessageEntity) {
        val coupons = message.meta["CONTENT_DATA"] as? List<CouponItem> ?: emptyList()
        val layoutParams = cardLayout.layoutParams
        if (cardWidth == null) {
            cardWidth = layoutParams.width
            cardHeight = layoutParams.height
        }
        // An empty list shrinks the card to 1x1 instead of hiding it, and the next non-empty bind
        // restores the cached size.
        if (coupons.isEmpty()) {
            layoutParams.height = 1
            layoutParams.width = 1
            cardLayout.layoutParams = layoutParams
            return
        }
        layoutParams.width = cardWidth ?: layoutParams.width
        layoutParams.height = cardHeight ?: layoutParams.height
        cardLayout.layoutParams = layoutParams
        gridView.adapter = CouponAdapter(gridView, coupons)

    }

    override fun setTimeLayoutVisible(visible: Boolean) {
    }
}
