/*
 * Renders a mini-program card message and decides what a tap on it opens. bind reads a
 * MessageMiniProgram from the message meta and splits its path into the part before '?' and a
 * query map from parseQuery. It then picks a goods, trade or shop-selection layout by which type
 * string that part contains. The choice is stored in messageType, targetUrl and orderNo, which
 * onClick later reads to open a URL, the order detail screen or an ACTION_VIEW intent. Avatar taps
 * and warning taps go to the two constructor callbacks with the last bound message.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso

import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageMiniProgram
import com.youzan.mobile.zanim.util.checkActivityAvailable
import com.youzan.mobile.zanim.util.openOrderDetail
import com.youzan.mobile.zanim.util.openUrl

class MiniProgramViewHolder(itemView: View,
                            private val onItemClickListener: ((MessageEntity) -> Unit)?,
                            private val onErrorClickListener: ((MessageEntity) -> Unit)?) : MessageViewHolder(itemView), View.OnClickListener {

    companion object {
        private const val TYPE_GOODS = "goods"
        private const val TYPE_TRADE = "trade"
        private const val TYPE_SHOP_SELECTION = "shopSelection"

        private const val APP_ID_OFFICIAL = "YOUR_OFFICIAL_WEAPP_APP_ID"
        private const val APP_ID_SHOP = "YOUR_SHOP_WEAPP_APP_ID"
        private const val KEY_PRICE = "price"
        private const val KEY_ALIAS = "alias"
        private const val KEY_QRCODE = "qrcode"
        private const val KEY_ORDER_NO = "orderNo"
        private const val KEY_NUM = "num"
        private const val KEY_BANNER_ID = "banner_id"
        private const val KEY_ALG = "alg"
    }

    private var isSelected: Boolean = false
    private val avatarView: ImageView = itemView.findViewById(R.id.avatar)
    private val topicImageView: ImageView = itemView.findViewById(R.id.iv_topic)
    private val titleView: TextView = itemView.findViewById(R.id.tv_title)
    private val priceView: TextView = itemView.findViewById(R.id.tv_price)
    private val weappView: TextView = itemView.findViewById(R.id.tv_weapp)
    private lateinit var message: MessageEntity
    /**
     * bind writes targetUrl, messageType and orderNo, and onClick reads them. An empty targetUrl
     * makes content taps do nothing.
     */
    private var targetUrl = ""
    private var messageType = ""
    private var orderNo = "0"

    private var imageLoader: Picasso = ImFactory.getInstance().picasso
    private val contentView: View = itemView.findViewById(R.id.layout_content)
    /**
     * These send-state views may be missing from the layout, so findViewById can return null and
     * every use is guarded with ?.
     */
    private val stateView: View? = itemView.findViewById(R.id.send_state)
    private val stateProgressView: View? = itemView.findViewById(R.id.send_state_progress)
    private val stateErrorView: View? = itemView.findViewById<View>(R.id.send_warning)?.apply {
        setOnClickListener(this@MiniProgramViewHolder)
    }

    override fun bind(message: MessageEntity) {
        super.bind(message)
        val context = itemView.context
        this.message = message
        val messageMiniProgram = message.meta["CONTENT_DATA"] as MessageMiniProgram
        val title = messageMiniProgram.title
        val cover = messageMiniProgram.cover
        val appId = messageMiniProgram.appId
        val path = messageMiniProgram.path ?: ""
        // Reset before parsing so values from an earlier bind never carry over. A path that fails
        // to parse or matches no type therefore leaves the card with no tap target.
        messageType = ""
        targetUrl = ""
        orderNo = "0"
        try {
            val queryIndex = path.indexOf("?")
            // realPath is the part before the first '?'. It stays empty when there is no '?' or
            // the '?' is the first character, and then no type branch matches. Example:
            // pages/goods/detail?alias=a1&price=9.9 gives realPath pages/goods/detail and the map
            // alias=a1, price=9.9.
            val realPath = if (path.contains("?") && queryIndex > 0 && path.isNotEmpty()) path.substring(0, queryIndex) else ""
            titleView.text = title
            priceView.setTextColor(Color.parseColor("#FF4444"))
            priceView.textSize = 14f
            val queryAttrMap = parseQuery(path)
            // The branches are checked in order, so a path that contains both goods and trade is
            // treated as goods.
            when {
                realPath.contains(TYPE_GOODS) -> {
                    messageType = TYPE_GOODS
                    val alias = queryAttrMap[KEY_ALIAS] ?: "0"
                    val price = queryAttrMap[KEY_PRICE] ?: "0"
                    priceView.text = "￥$price"
                    setWeappText(context.getString(R.string.zanim_weapp_source_from_yz_weapp_source_goods))
                    // For APP_ID_OFFICIAL the link is a QR page built from the qrcode parameter,
                    // or empty when that parameter is absent. For any other app it is the goods
                    // link for the alias.
                    targetUrl = if (appId == APP_ID_OFFICIAL) {
                        queryAttrMap[KEY_QRCODE]?.let {
                            context.getString(R.string.zanim_weapp_qr_page_url, it, "shop")
                        } ?: ""
                    } else {
                        val bannerId = queryAttrMap[KEY_BANNER_ID] ?: ""
                        val alg = queryAttrMap[KEY_ALG] ?: ""
                        var url = context.getString(R.string.zanim_miniprogram_link_goods, alias)
                        // alg is appended only when banner_id is present. For example,
                        // banner_id=b1 with alg=x gives url?banner_id=b1&alg=x, while alg alone
                        // adds nothing.
                        if (!TextUtils.isEmpty(bannerId)) {
                            url = "$url?banner_id=$bannerId"
                            if (!TextUtils.isEmpty(alg)) {
                                url = "$url&alg=$alg"
                            }
                        }
                        url
                    }
                }
                realPath.contains(TYPE_TRADE) -> {
                    messageType = TYPE_TRADE
                    orderNo = queryAttrMap[KEY_ORDER_NO] ?: "0"
                    val num = queryAttrMap[KEY_NUM] ?: "0"
                    titleView.text = context.getString(R.string.zanim_miniprogram_order_info, orderNo)
                    // A missing num defaults to "0", which leaves the price line empty. Otherwise
                    // the line shows the item count in a smaller grey font.
                    if ("0" == num) {
                        priceView.text = ""
                    } else {
                        priceView.setTextColor(Color.parseColor("#9D9D9D"))
                        priceView.text = "共${num}件"
                        priceView.textSize = 12f
                    }
                    setWeappText(context.getString(R.string.zanim_weapp_source_from_yz_weapp_source_trade))
                    targetUrl = context.getString(R.string.zanim_miniprogram_link_trade, orderNo)
                }
                realPath.contains(TYPE_SHOP_SELECTION) -> {
                    messageType = TYPE_SHOP_SELECTION
                    priceView.text = ""
                    setWeappText(context.getString(R.string.zanim_weapp_source_from_yz_weapp_source_shop))
                    targetUrl = if (appId == APP_ID_OFFICIAL) {
                        queryAttrMap[KEY_QRCODE]?.let {
                            context.getString(R.string.zanim_weapp_qr_page_url, it, "shop")
                        } ?: ""
                    } else {
                        ""
                    }
                }
            }
        } catch (e: Exception) {
            // 解析失败时忽略
        }
        // Runs outside the try, so the icon is set even when parsing failed. Both listed app ids
        // share one drawable, and all others get the generic one.
        when (appId) {
            APP_ID_OFFICIAL, APP_ID_SHOP -> weappView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.zanim_official_weapp), null, null, null)
            else -> weappView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.zanim_ic_miniprogram), null, null, null)
        }

        imageLoader.load(Uri.parse(cover)).fit().centerCrop().into(topicImageView)

        val avatarUrl = message.message.avatar
        val deliveryState = message.deliveryState
        // Listeners are set on each bind. onClick compares the clicked view to tell avatar,
        // content and warning taps apart.
        avatarView.setOnClickListener(this)
        // TextUtils.isEmpty is true for null as well as for empty, so both fall back to the
        // default avatar drawable.
        if (!TextUtils.isEmpty(avatarUrl)) {
            imageLoader.load(Uri.parse(avatarUrl)).resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size).centerCrop().into(avatarView)
        } else {
            imageLoader.load(R.drawable.zanim_avatar_default).fit().centerCrop().into(avatarView)
        }
        contentView.setOnClickListener(this)
        // The container is made visible first, and state 1 then hides it again. State 2 shows the
        // warning and hides the progress view, and any other state shows the progress view.
        stateView?.apply {
            visibility = View.VISIBLE
            when (deliveryState) {
                1 -> {
                    visibility = View.INVISIBLE
                    stateErrorView?.visibility = View.GONE
                }
                2 -> {
                    stateErrorView?.visibility = View.VISIBLE
                    stateProgressView?.visibility = View.GONE
                }
                else -> {
                    stateErrorView?.visibility = View.GONE
                    stateProgressView?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onClick(v: View) {
        if (v == contentView) {
            val context = v.context
            // This is checked before the type switch, so even a trade card needs a non-empty
            // targetUrl before the order detail opens.
            if (TextUtils.isEmpty(targetUrl)) {
                return
            }
            if (messageType == TYPE_GOODS) {
                openUrl(context, targetUrl)
            } else if (messageType == TYPE_TRADE) {
                openOrderDetail(context, orderNo)
            } else {
                // Shop-selection cards reach this branch, so their QR page URL opens through an
                // ACTION_VIEW intent, started only when checkActivityAvailable returns one.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)).checkActivityAvailable(context)
                if (intent != null) {
                    context.startActivity(intent)
                }
            }
        } else if (v == avatarView) {
            onItemClickListener?.invoke(message)
        } else if (v == stateErrorView) {
            onErrorClickListener?.invoke(message)
        }
    }

    override fun isSelfSide(): Boolean {
        return isSelected
    }

    /**
     * Takes everything after the first '?' (the whole string when there is none), splits it on &
     * and then on =, and keeps the first two pieces of each pair. A later duplicate key overwrites
     * an earlier one. A pair without = throws on param[1], which ends the loop but keeps the pairs
     * already read, so a=1&b&c=3 gives only a=1.
     */
    private fun parseQuery(name: String): Map<String, String> {
        val queryStr = LinkedHashMap<String, String>()
        try {
            val queryArray = name.substring(name.indexOf("?") + 1).split("&")
            queryArray.forEach {
                val param = it.split("=")
                queryStr[param[0]] = param[1]
            }
        } catch (t: Throwable) {
            Log.d("ZanIM", t.message)
        }
        return queryStr.toMap()
    }

    private fun setWeappText(text: String) {
        weappView.text = text
    }
}
