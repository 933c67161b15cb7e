/*
 * Shows a product card that the user may send. bind reads a MessageGoodsToSend from the entity's
 * meta, fills in title, price and cover, and stores the entity. A tap on the send button can then
 * pass that entity's Message to onSendClick.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.message.MessageGoodsToSend

class GoodsToSendViewHolder(itemView: View, private val onSendClick: ((Message) -> Unit)?) : MessageViewHolder(itemView), View.OnClickListener {
    private val coverView = itemView.findViewById<ImageView>(R.id.iv_topic)
    private val titleView = itemView.findViewById<TextView>(R.id.tv_title)
    private val priceView = itemView.findViewById<TextView>(R.id.tv_price)
    private val sendView = itemView.findViewById<TextView>(R.id.tv_send)
    private val imageLoader = ImFactory.getInstance().picasso
    private lateinit var currentMessage: MessageEntity

    override fun bind(entity: MessageEntity) {
        currentMessage = entity
        // CONTENT_DATA must hold a MessageGoodsToSend or the cast throws. The price gets a yuan
        // sign in front, so 9.9 is shown as ￥9.9.
        val data = entity.meta["CONTENT_DATA"] as MessageGoodsToSend
        val title = data.title
        val cover = data.cover
        val desc = "￥" + data.price

        titleView.text = title

        priceView.text = desc

        imageLoader.load(Uri.parse(cover)).fit().centerCrop().into(coverView)

        sendView.setOnClickListener(this)

    }

    /**
     * Always laid out on the other party's side.
     */
    override fun isSelfSide(): Boolean = false


    /**
     * Empty, so this holder never changes the time layout's visibility.
     */
    override fun setTimeLayoutVisible(visible: Boolean) {}

    override fun onClick(v: View) {
        if (v == sendView) {
            // The callback gets the inner Message, not the entity.
            onSendClick?.invoke(currentMessage.message)
        }
    }
}
