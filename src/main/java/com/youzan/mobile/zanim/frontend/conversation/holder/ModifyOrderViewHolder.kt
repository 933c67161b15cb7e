/*
 * Renders a chat card about a change to an order's shipping address. For the update_address
 * status, it lets the viewer copy values, open the order, write an order remark or send the new
 * address to the server. bind reads a MessageModifyOrder from the message meta and picks one of
 * two layouts: a before-and-after comparison with actions, or a plain summary of receiver, phone
 * and address. The private helpers build the text for both layouts: formatReceiverInfo and
 * formatAddress join the address fields, and buildCopyableText appends a tappable copy label. The
 * remark and confirm click handlers reuse the strings and the change object captured in the same
 * bind call.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.youzan.mobile.connect.base.BaseConfig
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ErrorMapper
import com.youzan.mobile.remote.error.ui.BaseErrorObserver
import com.youzan.mobile.remote.response.ApiException
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.frontend.conversation.OrderRemarkActivity
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.remote.CheckOrderAPI
import com.youzan.mobile.zanim.frontend.conversation.span.LinkSpan
import com.youzan.mobile.zanim.frontend.view.KeyValueLayout
import com.youzan.mobile.zanim.image.NetworkHelper
import com.youzan.mobile.zanim.model.message.MessageModifyOrder
import com.youzan.mobile.zanim.model.message.OrderShippingAddress
import com.youzan.mobile.zanim.util.defaultColors
import com.youzan.mobile.zanim.util.copyTextToClipBoard
import com.youzan.mobile.zanim.util.openOrderDetail
import com.youzan.retail.ui.widget.LoadingButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date

/**
 * conversationId goes into the remark screen intent and into the address update request.
 */
class ModifyOrderViewHolder(itemView: View,
        val conversationId: String) : MessageViewHolder(itemView) {
    private val titleView: TextView = itemView.findViewById(R.id.modify_title)
    private val newInfoLayout: KeyValueLayout = itemView.findViewById(R.id.new_keyvalue_layout)
    private val oldInfoLayout: KeyValueLayout = itemView.findViewById(R.id.old_keyvalue_layout)
    private val actionLayout: RelativeLayout = itemView.findViewById(R.id.action_layout)
    private val modifyRemarkButton: LoadingButton = itemView.findViewById(R.id.btn_modify_remark)
    private val confirmButton: LoadingButton = itemView.findViewById(R.id.btn_confirm_modify)
    /**
     * selected is never assigned in this class, so isSelfSide always reports false.
     */
    private var selected: Boolean = false

    override fun isSelfSide(): Boolean = selected

    @SuppressLint("SimpleDateFormat")
    override fun bind(message: MessageEntity) {
        val context = itemView.context
        // The cast assumes a MessageModifyOrder is stored under CONTENT_DATA; any other value
        // throws ClassCastException.
        val messageModifyOrder = message.meta["CONTENT_DATA"] as MessageModifyOrder
        // Only the exact status update_address gets the comparison view with actions; every other
        // status, null included, falls to the summary branch.
        if (messageModifyOrder.status == "update_address") {
            titleView.text = context.getString(R.string.zanim_auto_check_modify_title)
            oldInfoLayout.visibility = View.VISIBLE
            // The action buttons are shown only when ImFactory.instance.isNotUser is true.
            actionLayout.visibility = if (ImFactory.instance.isNotUser) View.VISIBLE else View.GONE
            //订单编号
            val orderNumber = buildCopyableText(messageModifyOrder.orderNo, false) as SpannableString
            // This span covers only the order number, from 0 to orderNo.length, so it does not
            // overlap the copy span, which starts at that same index.
            orderNumber.setSpan(object : LinkSpan() {
                override fun onClick(v: View) {
                    openOrderDetail(context, messageModifyOrder.orderNo)
                }
            }, 0, messageModifyOrder.orderNo.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            //新收货人信息
            val newInfo: String = formatReceiverInfo(messageModifyOrder.change!!)
            val changedInfo = buildCopyableText(newInfo)
            val kvPairs = mutableListOf(
                    Pair(getString(R.string.zanim_auto_check_order_number), orderNumber as CharSequence),
                    Pair(getString(R.string.zanim_auto_check_order_new_info), changedInfo)
            )
            val shippingNumbers = messageModifyOrder.trackingNos
            if (null != shippingNumbers && shippingNumbers.isNotEmpty()) {
                val sb = StringBuilder()
                // A two-space separator follows each non-blank number unless it is the last
                // element, so ["A", "B"] gives "A  B"; blank entries are skipped.
                for ((i,number) in shippingNumbers.withIndex()) {
                    if (!TextUtils.isEmpty(number)) {
                        sb.append(number)
                        if (i != shippingNumbers.size - 1) {
                            sb.append("  ")
                        }
                    }
                }
                val shippingNumbersStr = sb
                // If every tracking number is blank, the builder stays empty and no row is added.
                if (!TextUtils.isEmpty(shippingNumbersStr)) {
                    // Index 1 puts the tracking row between the order number row and the new
                    // receiver info row.
                    kvPairs.add(1, Pair(getString(R.string.zanim_auto_check_shipping_number), buildCopyableText(shippingNumbersStr, false)))
                }
            }
            newInfoLayout.setup(kvPairs)
            val oldInfo: String = formatReceiverInfo(messageModifyOrder.original!!)
            val oldInfoCharSequence = buildCopyableText(oldInfo)
            // The old info is drawn in gray to set it apart from the new info above it.
            oldInfoLayout.contentTextColor = Color.parseColor("#666666")
            oldInfoLayout.setup(
                    listOf(
                            Pair(getString(R.string.zanim_auto_check_order_old_info), oldInfoCharSequence)
                    )
            )
            // The remark starts with a newline and a bracketed header of today's date as
            // yyyy-MM-dd and the agent name (empty if null). The old and new info follow with
            // their pipes removed, so "Ann | 123 | A B " becomes "Ann  123  A B ".
            modifyRemarkButton.setOnClickListener {
                val agentName = ZanIMManager.imConfig.userInfoProvider.getUserName()
                val remark = StringBuilder()
                        .append("\n【")
                        .append(SimpleDateFormat("yyyy-MM-dd").format(Date()))
                        .append(' ')
                        .append(agentName ?: "")
                        .append("已修改订单信息】")
                        .append('\n')
                        .append(getString(R.string.zanim_auto_check_order_old_info))
                        .append(oldInfo.replace("|",""))
                        .append('\n')
                        .append(getString(R.string.zanim_auto_check_order_new_info))
                        .append(newInfo.replace("|",""))
                        .toString()
                // OrderRemarkActivity receives the conversation id, the order number and the
                // prebuilt remark text as extras.
                val intent = Intent(context, OrderRemarkActivity::class.java).apply {
                    putExtra("conversationId", conversationId)
                    putExtra("ARG_ORDER_NUMBER", messageModifyOrder.orderNo)
                    putExtra("ARG_ORDER_INFO", remark)
                }
                context.startActivity(intent)
            }
            confirmButton.setCustomStyle(defaultColors)
            confirmButton.setOnClickListener {
                // The item view's context must be an Activity that holds a view with the id
                // progressbar.
                val progressBar = (context as Activity).findViewById<ProgressBar>(R.id.progressbar)
                // The request runs on the io scheduler and its result is delivered on the main
                // thread. doOnSubscribe sits after subscribeOn, so it runs on the clicking thread.
                // doOnTerminate sits after observeOn, so it also runs on the main thread.
                val api = ServiceFactory.create(CheckOrderAPI::class.java)
                // The change is read again at click time. Null fields are sent as empty strings
                // through mapValues, so the map holds no null values.
                val newAddress = messageModifyOrder.change!!
                // The address id is passed separately. The map carries every field of the change
                // plus uId, which is the kdt id and admin id joined by "_".
                api.updateOrderShippingAddress(
                        newAddress.addressId,
                        mapOf("uId" to BaseConfig.kdtId + "_" + BaseConfig.adminId,
                                "conversationId" to conversationId,
                                "orderNo" to messageModifyOrder.orderNo,
                                "city" to newAddress.city,
                                "country" to newAddress.country,
                                "detail" to newAddress.detail,
                                "district" to newAddress.district,
                                "postalCode" to newAddress.postalCode,
                                "province" to newAddress.province,
                                "receiverName" to newAddress.receiverName,
                                "receiverTel" to newAddress.receiverTel
                        ).mapValues { it.value ?: "" })
                        .compose(ErrorMapper<retrofit2.Response<BaseResponse>, BaseResponse>(context))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe { progressBar.visibility = View.VISIBLE }
                        .doOnTerminate { progressBar.visibility = View.GONE }
                        .subscribe(object : BaseErrorObserver<BaseResponse>(context) {
                            // Any emitted response counts as success and shows a toast; the
                            // response body is not inspected.
                            override fun onNext(t: BaseResponse) {
                                onSuccess(t)
                            }

                            private fun onSuccess(t: BaseResponse) {
                                Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show()
                            }

                            override fun onError(error: ApiException?) {
                                // Connectivity is checked first: when offline, only the network
                                // error toast appears and the server message is ignored.
                                val isNetworkError = !NetworkHelper.isNetworkConnected(context)
                                if (isNetworkError) {
                                    Toast.makeText(context, R.string.zanim_network_error_please_check, Toast.LENGTH_LONG).show()
                                    return
                                }
                                // A message that contains the already-modified phrase is cut down
                                // to just that phrase. Otherwise a fixed prefix is stripped, so
                                // "内部错误:失败：X" becomes "X".
                                var message = error?.message ?: ""
                                if (message.contains("已修改，暂不支持二次修改")) {
                                    message = "已修改，暂不支持二次修改"
                                } else {
                                    message = message.replace("内部错误:失败：", "")
                                }
                                // A null or empty error message shows no toast.
                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                                }
                            }
                        })

            }
        } else {
            // The summary reads receiver and address fields from the message itself, not from
            // change or original, and hides both the old info and the actions.
            titleView.text = context.getString(R.string.zanim_auto_check_modify_success_title)
            oldInfoLayout.visibility = View.GONE
            actionLayout.visibility = View.GONE
            // Empty parts drop out, so province "P", city "C", district null and detail "D" give
            // "P C D ".
            val shippingAddress = withTrailingSpace(messageModifyOrder.province) +
                    withTrailingSpace(messageModifyOrder.city) +
                    withTrailingSpace(messageModifyOrder.district) +
                    withTrailingSpace(messageModifyOrder.detail)
            newInfoLayout.setup(
                    listOf(
                            Pair(getString(R.string.zanim_auto_check_receiver), messageModifyOrder.receiverName),
                            Pair(getString(R.string.zanim_auto_check_phone), messageModifyOrder.receiverTel),
                            Pair(getString(R.string.zanim_auto_check_address), shippingAddress)
                    )
            )
        }
    }

    /**
     * Left empty, so calls to show or hide the time layout do nothing on this card.
     */
    override fun setTimeLayoutVisible(isVisible: Boolean) {
    }

    /**
     * Resolves strings through the item view's context, the same context bind uses.
     */
    private fun getString(id: Int) = itemView.context.getString(id)

    /**
     * Appends a copy label, on a new line when multiLine is true and after two spaces otherwise,
     * and makes only that label clickable. Tapping it copies the original text without the label.
     * For "123" with multiLine false, the extra is four characters, so the span covers indices 3
     * to 7.
     */
    private fun buildCopyableText(text: CharSequence, multiLine: Boolean = true): CharSequence {
        val extra = (if (multiLine) "\n" else "  ") + "复制"
        val copyableText = text.toString() + extra
        val span = SpannableString(copyableText)
        span.setSpan(object : LinkSpan() {
            override fun onClick(v: View) {
                val context = itemView.context
                context.copyTextToClipBoard(text.toString())
                Toast.makeText(itemView.context, "复制成功", Toast.LENGTH_SHORT).show()
            }
        }, text.length, text.length + extra.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    /**
     * Joins name, phone and address with " | ". The remark builder later strips the pipes, but the
     * copy action copies this string unchanged.
     */
    private fun formatReceiverInfo(address: OrderShippingAddress): String {
        return address.receiverName + " | " + address.receiverTel + " | " + formatAddress(address)
    }

    private fun formatAddress(address: OrderShippingAddress): String {
        return withTrailingSpace(address.province) +
                withTrailingSpace(address.city) +
                withTrailingSpace(address.district) +
                withTrailingSpace(address.detail)
    }

    /**
     * Null or empty input becomes an empty string, so a missing part adds no extra space. Other
     * input gets one trailing space, which also stays at the end of the joined address.
     */
    private fun withTrailingSpace(content: String?): String {
        return if (TextUtils.isEmpty(content)) "" else "$content "
    }
}
