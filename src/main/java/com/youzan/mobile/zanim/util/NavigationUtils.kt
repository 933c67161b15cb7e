/*
 * Navigation helpers that open help, order, safety, shop and asset pages. When
 * ZanIMManager.imConfig.pageRouter is set, several of them hand off to it; otherwise they build a
 * web or app-scheme URL into an ACTION_VIEW intent. Every intent goes through
 * checkActivityAvailable, which pins it to this app's package, so nothing starts when no activity
 * here resolves it. The file also holds small helpers for defaults, state checks and clickable
 * links.
 */
package com.youzan.mobile.zanim.util

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.widget.TextView
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.connect.base.BaseConfig
import com.youzan.mobile.push.device.DeviceVendorChecker
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.frontend.newconversation.ConversationArgs
import com.youzan.mobile.zanim.frontend.view.TextLinkHelper
import com.youzan.mobile.zanim.isImEnabled

/**
 * The vendor checks run in order and the first match picks the help page; any other device gets
 * the generic page.
 */
fun openHelpCenter(context: Context) {
    val url = when {
        DeviceVendorChecker.isHuawei() -> "https://help.shop.example/displaylist/detail_4_4-2-33654"
        DeviceVendorChecker.isXiaomi() -> "https://help.shop.example/displaylist/detail_4_4-2-33655"
        DeviceVendorChecker.isOppo() -> "https://help.shop.example/displaylist/detail_4_4-2-33668"
        DeviceVendorChecker.isVivo() -> "https://help.shop.example/displaylist/detail_4_4-2-33657"
        DeviceVendorChecker.isMeizu() -> "https://help.shop.example/displaylist/detail_4_4-2-33660"
        DeviceVendorChecker.isSamsung() -> "https://help.shop.example/displaylist/detail_4_4-2-34720"
        else -> "https://help.shop.example/displaylist/detail_4_1189"
    }
    // When no activity in this app handles the intent, the call does nothing and reports no error.
    Intent(Intent.ACTION_VIEW, Uri.parse(url)).checkActivityAvailable(context)?.let { context.startActivity(it) }
}

fun openSafeInfo(context: Context, orderNo: String, goodsId: String) {
    // With a router, orderNo and goodsId go to showWithTag. Without one, the URL carries the
    // account token and the kdtId from BaseConfig.
    if (ZanIMManager.imConfig.pageRouter != null) {
        ZanIMManager.imConfig.pageRouter?.showWithTag(context, orderNo, goodsId)
    } else {
        Intent(Intent.ACTION_VIEW, Uri.parse("https://trade.shop.example/kdtapp/safe/info?order_no=" + orderNo +
                "&access_token=" + ZanAccount.services().accountStore().token() +
                "&access_token_type=oauth&item_id=" + goodsId + "&kdt_id=${BaseConfig.kdtId}"))
                .checkActivityAvailable(context)
                ?.let { context.startActivity(it) }
    }
}

fun openOrderDetail(context: Context, orderNo: String?) {
    // A null orderNo makes the whole call do nothing.
    orderNo ?: return
    if (ZanIMManager.imConfig.pageRouter != null) {
        ZanIMManager.imConfig.pageRouter?.show(context, orderNo)
    } else {
        val token = ZanAccount.services().accountStore().token()
        // With IM enabled the page is authenticated by the account token; otherwise it is keyed by
        // the current conversation's kdtId.
        val url = if (isImEnabled()) {
            "https://wap.shop.example/v2/kdtapp/order/detail?order_number=" + orderNo +
                    "&access_token=" + token + "&access_token_type=oauth"
        } else {
            "https://h5.shop.example/wsctrade/order/detail?order_no=" + orderNo +
                    "&kdt_id=${ConversationArgs.instance.kdtId}"
        }
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).checkActivityAvailable(context)
                ?.let { context.startActivity(it) }
    }
}

fun openUrl(context: Context, url: String?) {
    url ?: return
    if (ZanIMManager.imConfig.pageRouter != null) {
        // With a router present, the url is handed to its dismiss method instead of opening an
        // intent.
        ZanIMManager.imConfig.pageRouter?.dismiss(context, url)
    } else {
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).checkActivityAvailable(context)
                ?.let { context.startActivity(it) }
    }
}

/**
 * This does not check the router; it always opens the showcase URL directly.
 */
fun openShowcase(context: Context, kdtId: String) {
    val url = "https://wap.shop.example/v2/showcase/homepage?kdt_id=" + kdtId
    Intent(Intent.ACTION_VIEW, Uri.parse(url)).checkActivityAvailable(context)
            ?.let { context.startActivity(it) }
}

fun openAssetsPage(context: Context?, url: String?, orderNo: String, shopKdtId: String? = null) {
    context ?: return
    // Without a current conversation id nothing opens, because the container route sends that id
    // along.
    if (TextUtils.isEmpty(ConversationArgs.instance.conversationId)) {
        return
    }
    // isImEnabled picks the route: the container gets the url, type "h5" and a params map, while
    // the transfer route gets only the order number and the shop id.
    if (isImEnabled()) {
        val jumpUri = "youzan://zanassets/container"
        Intent(Intent.ACTION_VIEW, Uri.parse(jumpUri))
                .checkActivityAvailable(context)
                ?.let {
                    it.`package` = context.packageName
                    it.putExtra("url", url)
                    it.putExtra("type", "h5")
                    val params = hashMapOf(
                            Pair("outOrderNo", orderNo),
                            Pair("conversationId", ConversationArgs.instance.conversationId)
                    )
                    // An empty or null shopKdtId is left out of params, so "" adds no key; the
                    // transfer branch instead turns null into "".
                    if (!shopKdtId.isNullOrEmpty()) {
                        params["shopKdtId"] = shopKdtId
                    }
                    // The HashMap travels as a Serializable extra.
                    it.putExtra("params", params)
                    context.startActivity(it)
                }
    } else {
        val jumpUri = "youzan://zanassets/transfer"
        Intent(Intent.ACTION_VIEW, Uri.parse(jumpUri))
                .checkActivityAvailable(context)
                ?.let {
                    it.`package` = context.packageName
                    it.putExtra("outOrderNo", orderNo)
                    it.putExtra("shopKdtId", shopKdtId ?: "")
                    context.startActivity(it)
                }
    }
}

/**
 * Only null or "" falls back; a blank string such as " " is returned unchanged.
 */
fun String?.orDefault(default: String): String = if (this == null || this.isEmpty()) default else this

/**
 * An empty message by default, so the thrown IllegalStateException may carry no text.
 */
fun checkState(value: Boolean, message: String = "") {
    if (!value) {
        throw IllegalStateException(message)
    }
}

/**
 * Returns arg1 when it is non-null, else arg2, which may also be null.
 */
fun <T> firstNonNull(arg1: T?, arg2: T?): T? = arg1 ?: arg2

fun TextView.makeTextUrlClickable() {
    setLinkTextColor(Color.parseColor("#1989FA"))
    text = text
    // A tapped URL opens through an ACTION_VIEW intent limited to this app. Returning true reports
    // the click as handled.
    TextLinkHelper.bind(this).setOnUrlClickListener(object : TextLinkHelper.OnUrlClickListener {
        override fun onUrlClick(v: TextView?, url: String?): Boolean {
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).checkActivityAvailable(context)
                    ?.let { context.startActivity(it) }
            return true
        }

    })
}

/**
 * The value, or default when it is null.
 */
fun <T> orDefault(value: T?, default: T): T = value ?: default
