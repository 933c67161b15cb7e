/*
 * Draws a goods card that shows where a product was shared from. bind parses the card detail and,
 * when the result is non-null, fills the name, first image, price, source label and originating
 * shop name. It also makes the card open the goods page built from the detail's alias. When
 * parseDetail returns null nothing is updated, so the views keep whatever an earlier bind left.
 * isMiniProgram chooses between two source icons and label suffixes by testing substrings of the
 * endpoint.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageSourceCard
import com.youzan.mobile.zanim.util.openUrl

class SourceCardViewHolder(itemView: View) : MessageViewHolder(itemView) {
    private val container: ConstraintLayout = itemView.findViewById(R.id.container)
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val imageView: ImageView = itemView.findViewById(R.id.img)
    private val priceView: TextView = itemView.findViewById(R.id.price)
    private val sourceIconView: ImageView = itemView.findViewById(R.id.source_pic)
    private val sourceTextView: TextView = itemView.findViewById(R.id.source_text)
    private val sourceShopView: TextView = itemView.findViewById(R.id.source_shop)

    private val imageLoader = ImFactory.getInstance().picasso

    private var message: MessageEntity? = null

    override fun bind(message: MessageEntity) {
        super.bind(message)
        this.message = message

        val messageSourceCard = message.meta["CONTENT_DATA"] as MessageSourceCard

        val detail = messageSourceCard.parseDetail()
        detail?.let {
            titleView.text = it.name
            // Only the first image is used, and only when the list is non-empty and that entry is
            // not empty. Otherwise the default drawable is shown.
            if (!it.imgs.isNullOrEmpty() && !TextUtils.isEmpty(it.imgs!![0])) {
                imageLoader.load(it.imgs!![0])
                        .resizeDimen(R.dimen.zanim_goods_img_dimen, R.dimen.zanim_goods_img_dimen)
                        .placeholder(R.drawable.zanim_avatar_default)
                        .into(imageView)
            } else {
                imageLoader.load(R.drawable.zanim_avatar_default)
                        .fit()
                        .centerCrop()
                        .into(imageView)
            }
            priceView.text = "￥ ${it.price}"

            // endpoint is asserted non-null here, so it must be present whenever the detail
            // parses.
            val isMiniProgram = isMiniProgram(messageSourceCard.endpoint!!)
            sourceIconView.setImageResource(
                    if (isMiniProgram) R.drawable.zanim_ic_miniprogram else R.drawable.zanim_ic_phone
            )

            val sourceContent = itemView.context.getString(R.string.zanim_message_source_goods)
            val sourceSuffix = if (isMiniProgram) {
                "小程序"
            } else {
                "店铺"
            }
            val siteName = messageSourceCard.siteName
            // The label is the format resource filled with the suffix, plus "-" and the site name
            // when siteName is non-empty. For example, a site named "A" appends "-A".
            sourceTextView.text = "${String.format(sourceContent, sourceSuffix)}${siteName.takeIf { !it.isNullOrEmpty() }?.run { "-$this" } ?: ""}"

            val fromShopName = it.fromShopName
            // A null or empty shop name hides the view, so a recycled holder does not show a
            // previous name.
            fromShopName?.takeIf { it.isNotEmpty() }
                    ?.run {
                        sourceShopView.text = this
                        sourceShopView.visibility = View.VISIBLE
                    }
                    ?: run {
                        sourceShopView.visibility = View.GONE
                    }

            // The lambda captures the alias of this bind's detail, so the listener is replaced on
            // every bind.
            container.setOnClickListener { view ->
                val url = "https://h5.shop.example/v2/goods/${it.alias}"
                openUrl(view.context, url)
            }
        }
    }

    private fun isMiniProgram(endpoint: String): Boolean {
        // A match on any one of the three substrings marks the endpoint as a mini program.
        return endpoint.contains("mmp") || endpoint.contains("spotlight") || endpoint.contains("yzweapp")
    }

    override fun isSelfSide() = false
}
