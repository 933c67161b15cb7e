/*
 * Feeds a grid of coupons, sizing the grid in its constructor and building each cell on demand.
 * The constructor picks one full-width column for a single coupon or two spaced columns for more,
 * then sets the grid height so every row fits. getView inflates a single or compact layout to
 * match, writes the amount with a smaller suffix, and makes both the cell and its button dispatch
 * the coupon on the conversation event bus.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.TextView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.remote.response.CouponItem
import com.youzan.mobile.zanim.frontend.newconversation.ConversationEvent
import com.youzan.mobile.zanim.frontend.newconversation.ConversationEventBus
import com.youzan.mobile.zanim.image.TimeFormatter
import com.youzan.retail.ui.util.DimensionUtils

class CouponAdapter(private val gridView: GridView, private val list: List<CouponItem>) : BaseAdapter() {

    private val imageLoader = Factory.get().picasso
    /**
     * Fixed 80dp cell height, used only to compute the grid height.
     */
    private var itemSize: Int = 0

    init {
        val context = gridView.context
        itemSize = DimensionUtils.dpToPx(context, 80.0)

        // An empty list matches no branch and leaves the grid's columns and height as they were.
        when {
            count == 1 -> {
                gridView.numColumns = 1
                gridView.horizontalSpacing = 0
                gridView.verticalSpacing = 0
                gridView.layoutParams.height = itemSize
            }
            count >= 2 -> {
                val spacing = DimensionUtils.dpToPx(context, 9.0)
                gridView.numColumns = 2
                gridView.horizontalSpacing = spacing
                gridView.verticalSpacing = spacing
                // Ceiling of count / 2: five coupons give 3 rows and a height of 3 * itemSize + 2
                // * spacing.
                val itemRowCount = if (count % 2 == 0) count / 2 else count / 2 + 1
                gridView.layoutParams.height = itemRowCount * itemSize + (itemRowCount - 1) * spacing
            }
        }
    }


    @SuppressLint("ViewHolder")
    override fun getView(position: Int, view: View?, viewGroup: ViewGroup?): View {
        // The layout choice matches the constructor's single-column case, so a lone coupon gets
        // the wide layout with name and validity dates.
        val isSingle = count < 2
        val coupon = list[position]
        val inflater: LayoutInflater = viewGroup?.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(if (isSingle) R.layout.zanim_item_recommend_coupon_single else R.layout.zanim_item_recommend_coupon, viewGroup, false)

        val couponTitle = rootView.findViewById<TextView>(R.id.coupon_value)
        val couponCondition = rootView.findViewById<TextView>(R.id.coupon_condition)
        val couponButton = rootView.findViewById<Button>(R.id.receive_coupon)

        var degree = ""
        var text = ""
        when {
            // Type 1 divides denominations by 100 and drops a trailing ".0", so 1550 gives "15.5"
            // and 1500 gives "15". Type 2 divides discount by 10, so 85 gives "8.5". Any other
            // type has no number, only the fixed text.
            coupon.preferentialType == 1 -> {
                val temp = (coupon.denominations.toDouble() / 100)
                        .toString()
                degree = if (temp.endsWith(".0")) temp.replace(".0", "") else temp
                text = "元"
            }
            coupon.preferentialType == 2 -> {
                val temp = (coupon.discount.toDouble() / 10).toString()
                degree = if (temp.endsWith(".0")) temp.replace(".0", "") else temp
                text = "折"
            }
            else -> {
                text = "兑换指定商品"
            }
        }

        val title = degree + text
        val couponTitleSpan = SpannableString(title)
        val textSizeSpan = AbsoluteSizeSpan(DimensionUtils.dpFloatToPx(viewGroup!!.context, 12f))
        // The 12dp size runs from the start of the suffix to the end, so only the unit after the
        // number is smaller. When there is no number, the whole title gets it.
        couponTitleSpan.setSpan(textSizeSpan, title.indexOf(text), couponTitleSpan.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        couponTitle.text = couponTitleSpan
        couponCondition.text = coupon.formativeContext ?: ""

        if (isSingle) {
            val couponName = rootView.findViewById<TextView>(R.id.coupon_title)
            val validTime = rootView.findViewById<TextView>(R.id.coupon_time)
            couponName.text = coupon.title
            validTime.text = TimeFormatter.formatDotDate(coupon.validStartTime) + "-" +
                    TimeFormatter.formatDotDate(coupon.validEndTime)

        }

        // The button and the whole cell both send the same event, so a tap on either dispatches
        // this coupon.
        couponButton.setOnClickListener {
            sendCouponMessage(coupon)
        }
        rootView.setOnClickListener {
            sendCouponMessage(coupon)
        }
        return rootView
    }

    private fun sendCouponMessage(item: CouponItem) {
        ConversationEventBus.dispatch(ConversationEvent(3, item))
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return list.size
    }
}
