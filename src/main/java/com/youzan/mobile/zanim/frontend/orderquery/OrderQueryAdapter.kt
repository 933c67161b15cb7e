/*
 * Builds a flat RecyclerView list for an order-query dialog. Each order that has goods becomes a
 * header row (type 0), then either one or all of its goods rows (type 1), then a footer row (type
 * 2). Rows are grouped by order number in ParentPayload.parentId, and ParentPayload.count holds
 * the row type. Expand state lives in expandedOrders and outlasts replaceItems, so a rebuild keeps
 * which orders show all their goods. Footer buttons call back into the adapter: the toggle calls
 * setExpanded, and remark editing records selectedOrderNumber so a later updateRemark can patch
 * that order. Other buttons dismiss the host and broadcast a quick reply, start activities found
 * through checkActivityAvailable, or run the cash-payment check through ResponseErrorChecker.
 */
package com.youzan.mobile.zanim.frontend.orderquery

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZanimImageLoader
import com.youzan.mobile.zanim.ZimEventNames
import com.youzan.mobile.zanim.image.MoneyFormatter
import com.youzan.mobile.zanim.frontend.view.StarView
import com.youzan.mobile.zanim.permission.PermissionManager
import com.youzan.mobile.zanim.sendEvent
import com.youzan.mobile.zanim.util.checkActivityAvailable
import com.youzan.mobile.zanim.util.openAssetsPage
import com.youzan.mobile.zanim.util.openSafeInfo
import com.youzan.mobile.zanim.util.orDefault
import com.youzan.mobile.zanlog.ZanLog
import com.youzan.retail.ui.dialog.listener.ButtonListener
import com.youzan.retail.ui.dialog.utils.CommonDialog
import com.youzan.retail.ui.dialog.utils.YzBaseDialog
import com.youzan.retail.ui.widget.CommonBubbleDialog
import com.youzan.retail.ui.widget.LoadingButton
import com.youzan.retail.ui.widget.TagView

import io.reactivex.functions.Consumer

/**
 * Adapter of OrderQueryDialogFragment.
 */
internal class OrderQueryAdapter(
        val host: OrderQueryDialogFragment,
        val context: android.content.Context,
        private val conversationId: String)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set when the remark editor is opened from a footer and read by updateRemark to find the
     * footer to patch. It is never cleared here, so updateRemark always targets the last order
     * whose remark edit was started.
     */
    private var selectedOrderNumber: String? = null
    /**
     * Maps an order number to its expand flag. A missing key counts as collapsed, and entries are
     * not cleared by replaceItems.
     */
    private val expandedOrders = hashMapOf<String, Boolean>()
    /**
     * Each order's rows stay together and in order: header, then goods rows, then footer. count is
     * the view type returned by getItemViewType: 0 is a header, 1 is a goods row, 2 is a footer.
     */
    private val items = mutableListOf<ParentPayload>()

    /**
     * Rebuilds all rows from scratch. For example, order A with 3 goods gives header, first goods,
     * footer (3 rows) when collapsed, and header, 3 goods, footer (5 rows) when expanded.
     */
    fun replaceItems(list: List<OrderItem>) {
        items.clear()
        list.forEach {
            // Orders with a null or empty goodsList get no rows at all, which also keeps
            // goodsList.first() below from throwing.
            if (it.goodsList.isNullOrEmpty()) return@forEach
            items.add(ParentPayload(it.orderNumber, 0, it))
            if (isExpanded(it.orderNumber)) {
                it.goodsList.forEach { goods ->
                    items.add(ParentPayload(it.orderNumber, 1, goods))
                }
            } else {
                items.add(ParentPayload(it.orderNumber, 1, 
                        it.goodsList.first()))
            }
            items.add(ParentPayload(it.orderNumber, 2, it))
        }
        notifyDataSetChanged()
    }

    /**
     * Returns true only when the key exists and its value is true; an absent key or a null value
     * gives false.
     */
    fun isExpanded(orderNumber: String): Boolean {
        return expandedOrders.containsKey(orderNumber)
                && orDefault(expandedOrders[orderNumber], false)
    }

    /**
     * Stores the flag, then rewrites only this order's goods rows in place, leaving every other
     * order's rows untouched.
     */
    fun setExpanded(orderItem: OrderItem, expand: Boolean) {
        expandedOrders[orderItem.orderNumber] = expand

        // Remove the goods rows of this order
        items.removeAll { it.parentId == orderItem.orderNumber && it.count == 1 }

        // After the removal, the first row with this parentId is the header, so start + 1 is the
        // slot just before the footer. The order must already be listed; otherwise indexOfFirst
        // returns -1.
        val start = items.indexOfFirst { it.parentId == orderItem.orderNumber }

        if (expand) {
            val expandedItem = mutableListOf<ParentPayload>()
            orderItem.goodsList.forEach {
                expandedItem.add(ParentPayload(orderItem.orderNumber, 1, it))
            }
            items.addAll(start + 1, expandedItem)
        } else {
            // A collapsed order shows only its first goods row, so goodsList must be non-empty.
            // Rows built by replaceItems meet this.
            items.add(start + 1, ParentPayload(orderItem.orderNumber, 1,
                    orderItem.goodsList.first()))
        }
        // A full refresh also rebinds the footer, so its toggle label and arrow flip to match the
        // new state.
        notifyDataSetChanged()
    }

    /**
     * Writes the remark into the OrderItem held by the selected order's footer row, then
     * refreshes. It does nothing if no remark edit was started or if that order is no longer
     * listed.
     */
    fun updateRemark(remark: String) {
        if (selectedOrderNumber == null) return
        items.find { it.count == 2 && it.parentId == selectedOrderNumber }?.apply {
            (data as OrderItem).remark = remark
            notifyDataSetChanged()
        }
    }

    /**
     * Dismisses the dialog first. It then sends the prefixed logistics text as a SEND_QUICKREPLY
     * intent through LocalBroadcastManager, so only receivers registered in this process get it.
     */
    private fun sendLogisticsInfo(info: String) {
        host.dismiss()
        val intent = Intent("SEND_QUICKREPLY")
                .putExtra("content", "最新物流信息：" + info)
        val localBroadcastManager = LocalBroadcastManager.getInstance(context.applicationContext)
        localBroadcastManager.sendBroadcast(intent)
    }

    /**
     * Dismisses the dialog. If an activity handles the return-address URI, it records the tracking
     * event and starts that activity for result with request code 7 through the host's activity,
     * so the result goes to that activity, not the fragment.
     */
    private fun openReturnAddress() {
        host.dismiss()
        checkActivityAvailable(Intent(Intent.ACTION_VIEW, Uri.parse("wsc://shop/returnAddress/send")), context)
                ?.putExtra("Choose_Address_Only", true)?.let {
                    sendEvent(context, ZimEventNames.TrackEventNames.SEND_RETURN_ADDRESS)
                    host.activity?.startActivityForResult(it, 7)
        }
    }

    /**
     * Builds a web URL that embeds the current account token and passes both the order id and that
     * URL to the order-detail screen. Nothing happens if no activity resolves the URI. The context
     * parameter shadows the adapter's field.
     */
    private fun openOrderDetail(context: android.content.Context, orderNumber: String) {
        val token = ZanAccount.services().accountStore().token()
        val url = "https://wap.shop.example/v2/app/order/detail?order_number=$orderNumber" +
                "&access_token=$token&access_token_type=oauth"
        checkActivityAvailable(Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/detail")), context)
                ?.putExtra("extra_order_id", orderNumber)
                ?.putExtra("webview_link_url", url)?.let { intent ->
                    context.startActivity(intent)
                }
    }

    /**
     * A single refund (refundOrderNum ≤ 1) whose lastRefundOrderType is not 2 opens the safe-info
     * page for the first goods item. Anything else opens order detail; for example, refundOrderNum
     * 3 goes to order detail. goodsList[0] is safe because only orders with goods get footers.
     */
    private fun openItemPage(item: OrderItem) {
        if (item.refundOrderNum <= 1 && item.lastRefundOrderType != 2) {
            sendEvent(context, ZimEventNames.TrackEventNames.HANDLE_REFUND)
            openSafeInfo(context, item.orderNumber, item.goodsList[0].itemId)
        } else {
            sendEvent(context, ZimEventNames.TrackEventNames.ORDER_DETAIL)
            openOrderDetail(context, item.orderNumber)
        }
    }

    /**
     * The subscription is not kept or disposed, which is why CheckResult is suppressed. On success
     * it opens the assets page for this order. On error, only a RuntimeException with a non-empty
     * message shows a dialog; ResponseErrorChecker throws exactly that kind. context must be a
     * FragmentActivity for the cast.
     */
    @SuppressLint("CheckResult")
    private fun goCashPayment(orderItem: OrderItem) {
        sendEvent(context, ZimEventNames.TrackEventNames.CASH_PAYMENT)
        host.presenter.checkTransfer(orderItem.orderNumber)
                .map(ResponseErrorChecker)
                .subscribe(Consumer {
                    openAssetsPage(context, "https://weex.shop.example/weex/AssetsPhone_weex/micro-transfer.html",
                            orderItem.orderNumber)
                }, Consumer { e ->
                    ZanLog.verbose("goCashPayment", "transferCheck error: ${e.message}")
                    if (e is RuntimeException && !TextUtils.isEmpty(e.message)) {
                        val msg = e.message
                        CommonDialog.create(context as FragmentActivity, null, msg, "知道了",
                                object : ButtonListener {
                                    override fun onClick(dialog: YzBaseDialog?, button: View?): Boolean {
                                        dialog?.dismiss()
                                        return false
                                    }
                                }, null, null, null, null, null)
                    }
                })
    }

    /**
     * View type 0 makes a header and 1 makes a goods row; any other value makes a footer. These
     * match the count values stored in items.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.zanim_item_orderquery_header, parent, false))
            1 -> GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.zanim_item_orderquery_goods, parent, false))
            else -> FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.zanim_item_orderquery_footer, parent, false))
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The casts rely on count matching the payload: header and footer rows carry an OrderItem, and
     * goods rows carry a GoodsItem.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val payload = items[position]
        when (holder) {
            is HeaderViewHolder -> holder.bind(payload.data as OrderItem)
            is FooterViewHolder -> holder.bind(payload.data as OrderItem)
            is GoodsViewHolder -> holder.bind(payload.data as GoodsItem, payload.parentId)
        }
    }

    override fun getItemViewType(position: Int): Int = items[position].count

    /**
     * Shows an order's top row: a spacing gap, star rating, tag and status text.
     */
    inner class HeaderViewHolder(item: View)
        : RecyclerView.ViewHolder(item) {

        private val gapView = itemView.findViewById<View>(R.id.header_gap)
        private val starView = itemView.findViewById<StarView>(R.id.orderquery_star_view)
        private val tagView = itemView.findViewById<TagView>(R.id.orderquery_tag)
        private val statusView = itemView.findViewById<TextView>(R.id.orderquery_status)

        private lateinit var orderItem: OrderItem

        fun bind(orderItem: OrderItem) {
            this.orderItem = orderItem
            // The gap is hidden only at adapter position 0, so the first header has no spacing
            // above it.
            gapView.visibility = if (adapterPosition == 0) GONE else VISIBLE
            starView.visibility = if (orderItem.star == 0) GONE else VISIBLE
            starView.setStar(orderItem.star)

            // The tag shows when the order is a consultation order or a recent one; when both are
            // true, the consultation text wins.
            tagView.visibility = if (!orderItem.isConsultation && !orderItem.isRecent) GONE else VISIBLE
            val content = when {
                orderItem.isConsultation -> "可能咨询订单"
                orderItem.isRecent -> "近期订单"
                else -> ""
            }

            tagView.setContent(content)
            tagView.isSelected = true

            // A refunding status shows refund text in an orange highlight. Any other status shows
            // statusDesc, or empty text when it is null, in grey.
            if (isRefundStatus()) {
                statusView.text = buildRefundText()
                statusView.setTextColor(Color.parseColor("#ED6A0C"))
            } else {
                statusView.text = orDefault(orderItem.statusDesc, "")
                statusView.setTextColor(Color.parseColor("#646566"))
            }
        }

        private fun isRefundStatus() = orderItem.status == OrderStatus.OrderStatusCodes.REFUNDING

        /**
         * More than one refund shows only the count; for example, refundOrderNum 2 gives "有 2
         * 笔退款". Otherwise the text follows lastRefundOrderStatus, and an unknown status gives an
         * empty string.
         */
        private fun buildRefundText(): String {
            if (orderItem.refundOrderNum > 1) {
                return "有 ${orderItem.refundOrderNum} 笔退款"
            }

            return when (orderItem.lastRefundOrderStatus) {
                RefundStatus.RefundStatusCodes.WAIT_SELLER_HANDLE -> "有 ${orderItem.refundOrderNum} 笔退款，待商家处理"
                RefundStatus.RefundStatusCodes.SELLER_REFUSED -> "有 ${orderItem.refundOrderNum} 笔退款，商家已拒绝"
                RefundStatus.RefundStatusCodes.SELLER_AGREED_RETURN -> "商家已同意退货申请，待买家处理"
                RefundStatus.RefundStatusCodes.BUYER_RETURNED_GOODS -> "有 ${orderItem.refundOrderNum} 笔退款，买家已退货，待商家确认收货"
                RefundStatus.RefundStatusCodes.SELLER_REFUSED_GOODS -> "有 ${orderItem.refundOrderNum} 笔退款，商家拒绝收货，待买家处理"
                RefundStatus.RefundStatusCodes.REFUND_SUCCESS -> "有 ${orderItem.refundOrderNum} 笔退款，退款成功"
                RefundStatus.RefundStatusCodes.REFUND_CLOSED -> "有 ${orderItem.refundOrderNum} 笔退款，退款关闭"
                RefundStatus.RefundStatusCodes.PLATFORM_INVOLVED -> "有 ${orderItem.refundOrderNum} 笔退款，平台介入"
                else -> ""
            }
        }
    }

    /**
     * Shows one goods row. Tapping it opens the detail page of the parent order, whose number is
     * passed into bind.
     */
    inner class GoodsViewHolder(item: View)
        : RecyclerView.ViewHolder(item) {

        private val coverView: ImageView = itemView.findViewById(R.id.item_cover)
        private val descriptionView: TextView = itemView.findViewById(R.id.item_description)
        private val specificationView: TextView = itemView.findViewById(R.id.item_specification)
        private val priceView: TextView = itemView.findViewById(R.id.item_price)
        private val numberView: TextView = itemView.findViewById(R.id.item_number)

        fun bind(goodsItem: GoodsItem, orderNumber: String) {
            ZanimImageLoader.withView(coverView)
                    .load(goodsItem.goodsImage)
                    .centerCrop()
                    .into(coverView)
            descriptionView.text = goodsItem.goodsName
            // A null num is shown as x1.
            numberView.text = "x" + orDefault(goodsItem.num, 1)
            // realPay is in cents and is divided by 100 before formatting: 1999 becomes 19.99, and
            // a null value becomes 0.
            priceView.text = "￥" + MoneyFormatter.format(orDefault(goodsItem.realPay, 0.0) / 100)

            val specText = goodsItem.getSpecification()
            // The specification line is hidden when the text is null or empty.
            specificationView.visibility = if (specText.isNullOrEmpty())
                GONE else VISIBLE
            specificationView.text = specText

            // The listener is set again on every bind, so a recycled view opens the order it
            // currently shows.
            itemView.setOnClickListener {
                sendEvent(context, ZimEventNames.TrackEventNames.ORDER_DETAIL)
                openOrderDetail(context, orderNumber)
            }
        }
    }

    /**
     * Shows an order's bottom row: the expand toggle, price summary, logistics, remark,
     * distribution notice and action buttons.
     */
    inner class FooterViewHolder(item: View)
        : RecyclerView.ViewHolder(item) {

        private val goodsStateView = itemView.findViewById<TextView>(R.id.orderquery_goods_state)
        private val summaryView = itemView.findViewById<TextView>(R.id.orderquery_summary)
        private val logisticsView = itemView.findViewById<TextView>(R.id.orderquery_Logistics)
        private val remarkView = itemView.findViewById<TextView>(R.id.orderquery_remark)
        private val fenxiaoView = itemView.findViewById<TextView>(R.id.orderquery_fenxiao)

        private val actionLayout = itemView.findViewById<ViewGroup>(R.id.orderquery_action_layout)
        private val firstButton = itemView.findViewById<LoadingButton>(R.id.btn_first)
        private val secondButton = itemView.findViewById<LoadingButton>(R.id.btn_second)
        private val modifyRemarkButton = itemView.findViewById<LoadingButton>(R.id.btn_modify_remark)
        private val cashPaymentButton = itemView.findViewById<LoadingButton>(R.id.btn_cash_payment)
        private val moreButton = itemView.findViewById<ImageView>(R.id.btn_action_more)

        private lateinit var orderItem: OrderItem

        fun bind(orderItem: OrderItem) {
            this.orderItem = orderItem
            val count = orderItem.goodsList.size

            // Bind "查看/收起全部商品" button
            val hasMultiGoods = count > 1
            // The toggle appears only for orders with more than one goods. Its label and arrow
            // follow the current expand state, and a click flips that state through setExpanded,
            // which then rebinds this footer.
            goodsStateView.visibility = if (hasMultiGoods) VISIBLE else GONE
            if (hasMultiGoods) {
                val isExpand = isExpanded(orderItem.orderNumber)
                if (isExpand) {
                    goodsStateView.text = "收起全部商品"
                    goodsStateView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.zanim_ic_orderquery_goods_state_up, 0)
                } else {
                    goodsStateView.text = "查看全部商品"
                    goodsStateView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.zanim_ic_orderquery_goods_state_down, 0)
                }
                goodsStateView.setOnClickListener {
                    setExpanded(orderItem, !isExpand)
                }
            }

            // Bind summary & price
            val priceCent = (orderItem.orderPrice ?: 0.0) / 100
            // orderPrice is in cents and a null value counts as 0; for example, 12800 formats from
            // 128.0. The change-price button below reuses this formatted price.
            val price = MoneyFormatter.format(priceCent)
            // The count is the number of goods entries, not the sum of their num values, and it
            // does not depend on the expand state.
            summaryView.text = "共 ${orderItem.goodsList.size} 件商品，合计￥$price"

            // Bind logistics info
            val hasLogistics = !TextUtils.isEmpty(orderItem.lastExpressInfo)
            // hasLogistics is true only when lastExpressInfo is non-null and non-empty. It also
            // decides whether the send-logistics buttons show.
            if (hasLogistics) {
                logisticsView.text = "最新物流: " + orderItem.lastExpressInfo
                logisticsView.visibility = VISIBLE
            } else {
                logisticsView.visibility = GONE
            }

            // Bind remark
            if (!TextUtils.isEmpty(orderItem.remark)) {
                remarkView.text = "备注信息: " + orderItem.remark
                remarkView.visibility = VISIBLE
            } else {
                remarkView.visibility = GONE
            }

            // 是否是分销订单
            if (orderItem.isFX) {
                // Distribution orders hide the whole action layout and show a notice instead.
                actionLayout.visibility = GONE
                fenxiaoView.visibility = VISIBLE
                fenxiaoView.text = "该订单为分销订单，请联系供货商进行处理"
            } else {
                actionLayout.visibility = VISIBLE
                fenxiaoView.visibility = GONE
            }

            // Visibility depends on a permission check for this code.
            modifyRemarkButton.visibility = if (PermissionManager.hasPermissions("109102106102")) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // 修改备注
            modifyRemarkButton.setOnClickListener {
                sendEvent(context, ZimEventNames.TrackEventNames.MODIFY_REMARK)
                // Records the order so that updateRemark can patch it later. The editor is started
                // from the host fragment with the host's request code, so the result goes to the
                // host fragment.
                selectedOrderNumber = orderItem.orderNumber
                checkActivityAvailable(Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/tradeCommentEdit")), context)
                        ?.putExtra("TRADE_ID", orderItem.orderNumber)
                        ?.putExtra("TRADE_COMMENT", orDefault(orderItem.remark, ""))?.let {
                            host.activity?.startActivityFromFragment(host, it, OrderQueryDialogFragment.getRequestCode())
                        }
            }

            // Bind actions
            when (val status = orderItem.status) {
                // Every status branch below sets the visibility of both firstButton and
                // secondButton, which keeps a recycled holder from showing another order's
                // buttons.
                OrderStatus.OrderStatusCodes.WAIT_PAY -> {
                    firstButton.visibility = GONE
                    // 修改价格
                    secondButton.visibility = if (PermissionManager.hasPermissions("109102106108")) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    secondButton.setText("改价")
                    secondButton.setOnClickListener {
                        sendEvent(context, ZimEventNames.TrackEventNames.MODIFY_PRICE)
                        // postage is converted from cents the same way as the price. The payment
                        // extra is the formatted order total computed earlier in bind.
                        val postCent = (orderItem.postage ?: 0.0) / 100
                        val postPrice = MoneyFormatter.format(postCent)
                        checkActivityAvailable(Intent(Intent.ACTION_VIEW, Uri.parse("wsc://trade/modifyPrice")), context)
                                ?.putExtra("MODIFY_PRICE_TID", orderItem.orderNumber)
                                ?.putExtra("MODIFY_PRICE_PAYMENT", price.toString())
                                ?.putExtra("MODIFY_PRICE_POSTFEE", postPrice.toString())?.let {
                                    context.startActivity(it)
                                }
                    }
                }

                OrderStatus.OrderStatusCodes.WAIT_SEND -> {
                    firstButton.visibility = GONE
                    secondButton.visibility = GONE
                }

                // The logistics button shows only when logistics text exists and the permission
                // check passes.
                OrderStatus.OrderStatusCodes.SHIPPED, OrderStatus.OrderStatusCodes.RECEIVED -> {
                    firstButton.visibility = GONE
                    // 发送物流信息
                    secondButton.setText("发送物流信息")
                    secondButton.visibility = if (hasLogistics && PermissionManager.hasPermissions("109102106106")) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    secondButton.setOnClickListener {
                        // The !! cannot fail here, because the button is visible only when
                        // hasLogistics is true.
                        sendLogisticsInfo(orderItem.lastExpressInfo!!)
                    }

                }

                // Completed orders get a return-address button first and a logistics button
                // second, each gated by its own check.
                OrderStatus.OrderStatusCodes.COMPLETED -> {
                    // 发送退货地址
                    firstButton.visibility = if (PermissionManager.hasPermissions("109102106109")) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    firstButton.setText("发送退货地址")
                    firstButton.setOnClickListener {
                        openReturnAddress()
                    }
                    // 发送物流消息
                    secondButton.setText("发送物流信息")
                    secondButton.visibility = if (hasLogistics && PermissionManager.hasPermissions("109102106106")) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    secondButton.setOnClickListener {
                        sendLogisticsInfo(orderItem.lastExpressInfo!!)
                    }
                }

                OrderStatus.OrderStatusCodes.CLOSED -> {
                    firstButton.visibility = GONE
                    secondButton.visibility = GONE
                }

                // Checked in order: a refused, finished or platform status, or more than one
                // refund, gives "view"; waiting or returned gives "handle"; agreed return gives
                // view plus send address; anything else gives no buttons. For example,
                // refundOrderNum 2 with WAIT_SELLER_HANDLE matches the first branch because of the
                // count check.
                OrderStatus.OrderStatusCodes.REFUNDING -> {
                    if (listOf(RefundStatus.RefundStatusCodes.SELLER_REFUSED, RefundStatus.RefundStatusCodes.SELLER_REFUSED_GOODS, RefundStatus.RefundStatusCodes.REFUND_SUCCESS,
                            RefundStatus.RefundStatusCodes.REFUND_CLOSED, RefundStatus.RefundStatusCodes.PLATFORM_INVOLVED)
                                    .contains(orderItem.lastRefundOrderStatus)
                            || orderItem.refundOrderNum > 1) {
                        firstButton.visibility = GONE
                        // 查看退款申请
                        secondButton.visibility = View.VISIBLE
                        secondButton.setText("查看退款申请")
                        secondButton.setOnClickListener {
                            openItemPage(orderItem)
                        }
                    } else if (orderItem.lastRefundOrderStatus == RefundStatus.RefundStatusCodes.WAIT_SELLER_HANDLE
                            || orderItem.lastRefundOrderStatus == RefundStatus.RefundStatusCodes.BUYER_RETURNED_GOODS) {
                        firstButton.visibility = GONE
                        // 处理退款申请
                        secondButton.visibility = View.VISIBLE
                        secondButton.setText("处理退款申请")
                        secondButton.setOnClickListener {
                            openItemPage(orderItem)
                        }
                    } else if (orderItem.lastRefundOrderStatus == RefundStatus.RefundStatusCodes.SELLER_AGREED_RETURN) {
                        firstButton.visibility = View.VISIBLE
                        // 查看退款申请
                        firstButton.setText("查看退款申请")
                        firstButton.setOnClickListener {
                            openItemPage(orderItem)
                        }
                        // 发送退货地址
                        secondButton.visibility = if (PermissionManager.hasPermissions("109102106109")) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                        secondButton.setText("发送退货地址")
                        secondButton.setOnClickListener {
                            openReturnAddress()
                        }
                    } else {
                        firstButton.visibility = GONE
                        secondButton.visibility = GONE
                    }
                }
                else -> {
                    firstButton.visibility = GONE
                    secondButton.visibility = GONE
                }
            }

            // Cash payment moves into the "more" popup only when the remark, first and second
            // buttons are all visible. For example, if firstButton is GONE, the cash button shows
            // inline.
            val canHideCashPaymentButton = modifyRemarkButton.visibility == VISIBLE
                    && firstButton.visibility == VISIBLE && secondButton.visibility == VISIBLE
            // When petty-cash payment is not supported, both the inline cash button and the more
            // button are hidden.
            if (!orderItem.canSupportPettyCashPayment) {
                moreButton.visibility = GONE
                cashPaymentButton.visibility = GONE
            } else {
                if (canHideCashPaymentButton) {
                    cashPaymentButton.visibility = GONE
                    moreButton.visibility = VISIBLE
                } else {
                    cashPaymentButton.visibility = VISIBLE
                    moreButton.visibility = GONE
                }

                cashPaymentButton.setOnClickListener {
                    goCashPayment(orderItem)
                }

                // Inflates a one-action menu into a bubble popup anchored to moreButton. Its cash
                // action dismisses the popup before starting the transfer check. context must be
                // an Activity for the cast.
                moreButton.setOnClickListener {
                    val mbContentView = (context as Activity).layoutInflater
                            .inflate(R.layout.zanim_order_query_more_action, null)
                    val cashPaymentAction = mbContentView.findViewById<View>(R.id.action_cash_payment)
                    val mbDialog = CommonBubbleDialog.create()
                    mbDialog.setAnchorView(moreButton)
                            .setContentView(mbContentView)
                            .setAnchorMode(1)
                            .show(host.childFragmentManager, "")

                    cashPaymentAction.setOnClickListener {
                        mbDialog.dismiss()
                        goCashPayment(orderItem)
                    }
                }
            }
        }
    }
}
