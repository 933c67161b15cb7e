/*
 * Binds a chat message carrying an order source card into a row: bind takes the MessageSourceCard
 * from the message's meta, parses its detail, then fills the order number, first image, item
 * count, source icon and label, and optional shop name. The endpoint decides both the icon and the
 * label wording through isMiniProgramUrl. Tapping the card opens the order's details for the
 * parsed order number.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.view.DensityUtils
import com.youzan.mobile.zanim.model.message.MessageSourceCard
import com.youzan.mobile.zanim.model.message.MessageSourceCardDetail
import com.youzan.mobile.zanim.util.openOrderDetail

class SourceOrderViewHolder(itemView: View) : MessageViewHolder(itemView) {

    private var message: MessageEntity? = null
    private var selected: Boolean = false

    private val container = itemView.findViewById<ConstraintLayout>(R.id.container)
    private val orderNo = itemView.findViewById<TextView>(R.id.order_no)
    private val image = itemView.findViewById<ImageView>(R.id.img)
    private val countText = itemView.findViewById<TextView>(R.id.count)
    private val sourcePic = itemView.findViewById<ImageView>(R.id.source_pic)
    private val sourceText = itemView.findViewById<TextView>(R.id.source_text)
    private val sourceShop = itemView.findViewById<TextView>(R.id.source_shop)

    private val picasso = Factory.get().picasso

    /**
     * 60 dp converted to pixels once per holder; used with resize for the default avatar when no
     * product image is available.
     */
    private val avatarWidth = DensityUtils.dpToPx(itemView.context, 60f)
    private val avatarHeight = DensityUtils.dpToPx(itemView.context, 60f)

    override fun bind(message: MessageEntity) {
        super.bind(message)
        this.message = message
        // The meta value under this key must be a MessageSourceCard, otherwise the cast throws; if
        // parseDetail yields null, bind returns before any view is touched.
        val messageSourceCard = message.meta["CONTENT_DATA"] as MessageSourceCard
        val detail = messageSourceCard.parseDetail() ?: return

        orderNo.text = detail.orderNo

        val srcImages: List<String>? = detail.imgs
        // Only the first image is considered: for imgs ["", "a.jpg"] the first entry is empty, so
        // the default avatar is shown despite the second URL.
        if (null != srcImages && srcImages.isNotEmpty() && !TextUtils.isEmpty(srcImages[0])) {
            picasso.load(srcImages[0]).fit().centerCrop().placeholder(R.drawable.zanim_avatar_default).into(image)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).resize(avatarWidth, avatarHeight).into(image)
        }

        val endpoint = messageSourceCard.endpoint
        val isMiniProgram = isMiniProgramUrl(endpoint!!)
        picasso.load(if (isMiniProgram) R.drawable.zanim_ic_miniprogram else R.drawable.zanim_ic_phone).fit().centerCrop().into(sourcePic)

        val goodsSize: String = String.format(itemView.context.getString(R.string.zanim_total_count), detail.piece)
        countText.text = goodsSize
        // One of two fixed words fills the placeholder, chosen by isMiniProgram; a non-empty
        // siteName "Main" appends "-Main", while null or empty appends nothing.
        val orderSource: String = String.format(itemView.context.getString(R.string.zanim_message_source_order), if (isMiniProgram) "小程序" else "店铺")
        sourceText.text = orderSource + if (!TextUtils.isEmpty(messageSourceCard.siteName)) "-" + messageSourceCard.siteName else ""
        // Both branches set visibility, so a reused row never keeps the previous message's shop
        // line.
        if (detail.fromShopName.isNullOrEmpty()) {
            sourceShop.visibility = View.GONE
        } else {
            sourceShop.text = detail.fromShopName
            sourceShop.visibility = View.VISIBLE
        }

        // A new listener per bind captures this message's detail, so a reused row opens the
        // current order.
        container.setOnClickListener(SourceOrderClickListener(detail))
    }

    // Endpoints of a mini program rather than the shop's mobile site
    private fun isMiniProgramUrl(endpoint: String): Boolean {
        // Plain substring tests: any endpoint containing one of these three words anywhere, such
        // as a path with "spotlight", counts as a mini program.
        return endpoint.contains("mmp") || endpoint.contains("spotlight") || endpoint.contains("yzweapp")
    }

    override fun isSelfSide(): Boolean {
        return selected
    }

    private class SourceOrderClickListener(private val detail: MessageSourceCardDetail) : View.OnClickListener {

        override fun onClick(v: View) {
            val context = v.context
            openOrderDetail(context, detail.orderNo)
        }

    }

}
