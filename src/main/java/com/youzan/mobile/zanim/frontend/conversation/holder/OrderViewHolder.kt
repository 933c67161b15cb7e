/*
 * Draws an order card message and opens the order's detail page when the card is tapped. bind
 * branches on whether the payload has an order number. With one, it fills the goods title, paid
 * total, order state, latest logistics station and goods image. Without one, it either shrinks the
 * content to 1x1 (when isImEnabled() holds) or switches to an empty-state layout showing the shop
 * logo and a showcase link. The layout size captured at construction lets a later bind restore
 * full size when the recycled holder shows a real order.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.newconversation.ConversationArgs
import com.youzan.mobile.zanim.frontend.view.round.RoundedImageView
import com.youzan.mobile.zanim.isImEnabled
import com.youzan.mobile.zanim.model.message.MessageOrder
import com.youzan.mobile.zanim.util.openOrderDetail
import com.youzan.mobile.zanim.util.openShowcase
import com.youzan.mobile.zanim.util.orDefault
import java.text.DecimalFormat

internal class OrderViewHolder(itemView: View) : MessageViewHolder(itemView), View.OnClickListener {
    private val imageView: ImageView = itemView.findViewById(R.id.iv_pic)
    private val titleView: TextView = itemView.findViewById(R.id.tv_title)
    private val summaryView: TextView = itemView.findViewById(R.id.tv_summary)
    private val orderTextView: TextView = itemView.findViewById(R.id.tv_order_message)
    private val stateView: TextView = itemView.findViewById(R.id.tv_state)
    private val lineView: View = itemView.findViewById(R.id.line)
    private val orderContentLayout: LinearLayout = itemView.findViewById(R.id.ll_order_content)
    private val orderEmptyLayout: RelativeLayout = itemView.findViewById(R.id.ll_order_empty)
    private val shopLogo: RoundedImageView = itemView.findViewById(R.id.shop_logo)
    private val shopHomeView: TextView = itemView.findViewById(R.id.shop_home)
    /**
     * Read once from the inflated layout, before any bind can change it. The non-empty branch
     * writes these back to undo the 1x1 size set by hideContent.
     */
    private val contentWidth = orderContentLayout.layoutParams.width
    private val contentHeight = orderContentLayout.layoutParams.height

    /**
     * Set on every bind. onClick reads it to find the order number of the card currently shown.
     */
    private var currentMessage: MessageEntity? = null

    private val imageLoader = ImFactory.getInstance().picasso

    override fun bind(message: MessageEntity) {
        currentMessage = message
        val messageOrder = message.meta["CONTENT_DATA"] as MessageOrder
        val orderNo = messageOrder.orderNo
        if (TextUtils.isEmpty(orderNo)) {
            // In this case only the content size changes; the visibility of both layouts is left
            // as it was.
            if (isImEnabled()) {
                hideContent()
            } else {
                //展示空状态布局, 隐藏订单内容
                orderContentLayout.visibility = View.GONE
                orderEmptyLayout.visibility = View.VISIBLE

                val shopLogoPath = message.message.avatar
                if(!TextUtils.isEmpty(shopLogoPath)){
                    imageLoader.load(Uri.parse(shopLogoPath))
                            .resizeDimen(R.dimen.zanim_shop_logo_dimen, R.dimen.zanim_shop_logo_dimen)
                            .into(shopLogo)
                }else{
                    imageLoader.load(R.drawable.zanim_avatar_default)
                            .fit()
                            .centerCrop()
                            .into(shopLogo)
                }
                // Opens the showcase for the kdtId held by ConversationArgs.instance, not an id
                // taken from the message.
                shopHomeView.setOnClickListener {
                    openShowcase(itemView.context, ConversationArgs.instance.kdtId)
                }
            }
        } else {
            orderContentLayout.visibility = View.VISIBLE
            orderEmptyLayout.visibility = View.GONE
            // Restores the constructed size, because an earlier bind of this recycled holder may
            // have shrunk the layout to 1x1.
            orderContentLayout.layoutParams = orderContentLayout.layoutParams.apply { width = contentWidth; height = contentHeight }
            val goodsName = messageOrder.goodsName
            titleView.text = goodsName
            val format = DecimalFormat("0.00")
            // realPay is divided by 100 and formatted with two decimals. For example, 12345 gives
            // "123.45" and 5 gives "0.05".
            val payYuan = format.format((messageOrder.realPay / 100.0))
            summaryView.text = "共" + messageOrder.goodsTotal + "件商品" + ", 合计¥ " + payYuan
            // A zero realPay hides the whole summary, so the goods count disappears along with the
            // total.
            if (TextUtils.isEmpty(payYuan) || messageOrder.realPay == 0L) {
                summaryView.visibility = View.GONE
            } else {
                summaryView.visibility = View.VISIBLE
            }
            val orderState = messageOrder.orderState
            stateView.text = orderState
            val orderMessage = messageOrder.currentLogisticsStation
            // The divider line is shown and hidden together with the logistics text.
            if (!orderMessage.isNullOrEmpty()) {
                orderTextView.visibility = View.VISIBLE
                lineView.visibility = View.VISIBLE
                orderTextView.text = orderMessage
            } else {
                orderTextView.visibility = View.GONE
                lineView.visibility = View.GONE
            }
            // "unknown" is passed to orDefault as the fallback when the goods image is missing.
            val watcherImagePicUrl = messageOrder.goodsImage.orDefault("unknown")
            imageLoader
                    .load(watcherImagePicUrl)
                    .fit()
                    .centerCrop()
                    .into(imageView)
            // The click listener is attached only in this branch, so empty-order cards never reach
            // onClick's detail path.
            orderContentLayout.setOnClickListener(this)
        }

    }

    /**
     * Sets both dimensions to 1 instead of changing visibility. Only the non-empty branch of bind
     * restores the size.
     */
    private fun hideContent() {
        val layoutParams = orderContentLayout.layoutParams
        layoutParams.height = 1
        layoutParams.width = 1
        orderContentLayout.layoutParams = layoutParams
    }

    override fun isSelfSide() = false

    override fun setTimeLayoutVisible(visible: Boolean) {
    }

    override fun onClick(view: View) {
        when (view) {
            orderContentLayout -> {
                // Reads the order number again from the stored message rather than capturing it at
                // bind time.
                val messageOrder = currentMessage!!.meta["CONTENT_DATA"] as MessageOrder
                val orderNo = messageOrder.orderNo
                openOrderDetail(view.context, orderNo)
            }
        }
    }

}
