/*
 * Shows a chat message as a Weex-rendered card next to the sender's avatar. On bind,
 * renderWeexCard looks up the Weex URL for the message type. It asks a ZimJsBridge JS function for
 * the card's size and resizes the card on the UI thread when the result arrives. It then renders
 * the URL with data taken from the message meta, and bind catches and logs any render failure.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.eclipsesource.v8.V8Object
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.ImFactoryImpl
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.js.ZimJsBridge
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.view.WeexCardView
import com.youzan.mobile.zanim.frontend.weex.WeexInitializer
import com.youzan.mobile.zanim.model.message.MessageGoodsList
import com.youzan.mobile.zanim.model.message.MessageRecommendGoods
import com.youzan.mobile.zanlog.ZanLog
import com.youzan.retail.ui.util.DimensionUtils
import java.lang.ref.WeakReference

class WeexCardViewHolder(itemView: View, private val isSelf: Boolean) : MessageViewHolder(itemView) {
    private val weexCardView = itemView.findViewById<WeexCardView>(R.id.weex_card)

    private lateinit var message: MessageEntity

    private val avatarView = itemView.findViewById<ImageView>(R.id.avatar)

    private val picasso = ImFactory.get().picasso

    init {
        // The render module is set once per holder, and each bind only renders a new URL into it.
        weexCardView.initWeexRender(WeexInitializer.moduleName)
    }

    override fun isSelfSide(): Boolean {
        return isSelf
    }

    override fun bind(message: MessageEntity) {
        super.bind(message)
        this.message = message
        if (!TextUtils.isEmpty(message.message.avatarUrl)) {
            picasso.load(Uri.parse(message.message.avatarUrl)).resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size).into(avatarView)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).fit().centerCrop().into(avatarView)
        }
        // Exceptions thrown while building or starting the render are logged instead of failing
        // the bind, for example a card_list message whose CONTENT_DATA is not a MessageGoodsList.
        try {
            renderWeexCard()
        } catch (e: Exception) {
            e.printStackTrace()
            ZanLog.verbose("MessageWeexCardViewHolder", e.message)
        }

    }

    private fun renderWeexCard() {
        val weexUrl: String = ZimJsBridge.getMessageType(message.message.type) ?: ""
        ZanLog.info("MessageWeexCardViewHolder", "messageType: ${message.message.type}, weexUrl: $weexUrl")

        // Content is JSON-encoded twice: CONTENT_DATA is turned into a JSON string and stored
        // under content, so the outer object holds a string rather than a nested object.
        val messageJson = ImFactoryImpl.get().gson.toJson(
                mapOf("content" to ImFactoryImpl.get().gson.toJson(message.meta["CONTENT_DATA"])))
        val onGetSize: (result: V8Object?) -> Unit = { obj ->
            var height: Int = obj?.get("height") as? Int ?: 0
            var width: Int = obj?.get("width") as? Int ?: 0
            var radius: Int = obj?.get("radius") as? Int ?: 0

            if (weexUrl.isEmpty()) {
                height = 0
                width = 0
                radius = 0
            }

            ZanLog.debug("MessageWeexCardViewHolder", "executeJSFunction -> height: $height, width: $width, radius: $radius")

            WeakReference(itemView.context as Activity).get()?.runOnUiThread {
                // Height is the JS height plus radius, converted by DimensionUtils.toPx. Width
                // treats the JS width as a share of a 375-wide design, so width 300 on a 1080 px
                // screen gives 1080 * 0.8 = 864 px.
                val heightPx = DimensionUtils.toPx(itemView.context, height.toDouble() + radius)
                val widthPx = (DimensionUtils.screenWidth(itemView.context) * (width.toDouble() / 375)).toInt()

                weexCardView.layoutParams.height = heightPx
                weexCardView.layoutParams.width = widthPx
                weexCardView.setWeexSize(widthPx, heightPx)
            }
        }
        ZimJsBridge.callJs("getDymicWeexCardHeightWithMessage", onGetSize, message.message.type, messageJson)
        ZanLog.debug("MessageWeexCardViewHolder", "weex rend")
        when (message.message.type) {
            "card_list" -> {

                // 物品列表
                val goods: MessageGoodsList = message.meta["CONTENT_DATA"] as MessageGoodsList

                // A null recommend list is sent as an empty list under recommendList.
                weexCardView.renderUrl(weexUrl, null, ImFactoryImpl.get().gson.toJson(mapOf("recommendList"
                        to (goods.recommendGoodsList ?: emptyList<MessageRecommendGoods>()))))
            }
            else -> {
                weexCardView.renderUrl(weexUrl, null, messageJson)
            }
        }
    }
}
