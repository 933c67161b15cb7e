/*
 * Shows an order-check card with a cover image, the goods name, a count-and-price summary, and
 * receiver, phone and address rows. Tapping it opens the order detail by order number. bind reads
 * a MessageCheckOrder from the message meta, formats its price and fills each view, and two small
 * private helpers fetch strings and join the address parts. It always reports the other side and
 * leaves the time row alone.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.view.KeyValueLayout
import com.youzan.mobile.zanim.image.MoneyFormatter
import com.youzan.mobile.zanim.model.message.MessageCheckOrder
import com.youzan.mobile.zanim.util.openOrderDetail
import com.youzan.mobile.zanim.util.orDefault

class CheckOrderViewHolder internal constructor(itemView: View) : MessageViewHolder(itemView) {

    private val imageLoader = Factory.get().picasso
    private val coverView: ImageView = itemView.findViewById(R.id.check_cover)
    private val descriptionView: TextView = itemView.findViewById(R.id.check_description)
    private val summaryView: TextView = itemView.findViewById(R.id.check_summary)
    private val keyValueLayout: KeyValueLayout = itemView.findViewById(R.id.check_keyvalue_layout)

    override fun bind(record: MessageEntity) {

        val recommendGoods = record.meta["CONTENT_DATA"] as MessageCheckOrder
        // A missing or non-numeric total falls back to 0.0. The value is divided by 100 before
        // formatting, so "12345" is shown as the formatted 123.45.
        val price = recommendGoods.totalPrice.orDefault("0.00")?.toDoubleOrNull() ?: 0.0
        val priceText = MoneyFormatter.format(price / 100)
        descriptionView.text = recommendGoods.goodsName
        imageLoader.load(Uri.parse(recommendGoods.goodsImage))
                .resizeDimen(R.dimen.zanim_check_order_cover_size, R.dimen.zanim_check_order_cover_size)
                .centerCrop()
                .into(coverView)

        // The summary text is set even when the count is null, so the view keeps no stale value.
        // The visibility check below decides whether it shows.
        val goodsTotal = recommendGoods.goodsTotal ?: 0
        val summaryFormat = getStringById(R.string.zanim_auto_check_order_summary)
        summaryView.text = String.format(summaryFormat, goodsTotal.toString(), priceText)

        // 商品总件数和实付款，两个字段同时存在的时候才显示,否则隐藏摘要
        if (recommendGoods.goodsTotal != null && recommendGoods.goodsTotal != 0 && !recommendGoods.totalPrice.isNullOrEmpty()) {
            summaryView.visibility = View.VISIBLE
        } else {
            summaryView.visibility = View.GONE
        }
        // Empty parts are skipped, so province "A", city null, district "B" and detail "C" give "A
        // B C " with a trailing space.
        val address = withTrailingSpace(recommendGoods.province) +
                withTrailingSpace(recommendGoods.city) +
                withTrailingSpace(recommendGoods.district) +
                withTrailingSpace(recommendGoods.detail)

        keyValueLayout.contentTextColor = Color.parseColor("#727272")
        keyValueLayout.setup(listOf(getStringById(R.string.zanim_auto_check_receiver) to recommendGoods.receiverName,
                getStringById(R.string.zanim_auto_check_phone) to recommendGoods.receiverTel,
                getStringById(R.string.zanim_auto_check_address) to address))

        // The listener is replaced on each bind, so a recycled row opens the order from its latest
        // message.
        itemView.setOnClickListener{
            openOrderDetail(itemView.context, recommendGoods.orderNumber)
        }
    }

    private fun getStringById(id: Int): String = itemView.context.getString(id)

    /**
     * Null and empty input both give an empty string.
     */
    private fun withTrailingSpace(s: String?): String {
        return if (TextUtils.isEmpty(s)) "" else s + " "
    }

    override fun isSelfSide(): Boolean = false

    override fun setTimeLayoutVisible(visible: Boolean) {

    }

}
