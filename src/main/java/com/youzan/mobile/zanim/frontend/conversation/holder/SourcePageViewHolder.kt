/*
 * Binds a chat message carrying a page source card into a row showing title, first image,
 * description, source icon and label, and optional shop name. bind takes the MessageSourceCard
 * from the message's meta and parses its detail; a failed parse resets the title, description,
 * shop line, image and click handler before returning. The endpoint picks both the mini-program or
 * phone icon and the label wording through isMiniProgramUrl. Tapping the card builds a web address
 * from the detail's alias and opens it only if some activity can handle it.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.content.Intent
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageSourceCard
import com.youzan.mobile.zanim.model.message.MessageSourceCardDetail
import com.youzan.mobile.zanim.util.checkActivityAvailable

class SourcePageViewHolder(itemView: View) : MessageViewHolder(itemView) {

    private var message: MessageEntity? = null
    private var selected: Boolean = false

    private val container = itemView.findViewById<ConstraintLayout>(R.id.container)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val image = itemView.findViewById<ImageView>(R.id.img)
    private val desc = itemView.findViewById<TextView>(R.id.desc)
    private val sourcePic = itemView.findViewById<ImageView>(R.id.source_pic)
    private val sourceText = itemView.findViewById<TextView>(R.id.source_text)
    private val sourceShop = itemView.findViewById<TextView>(R.id.source_shop)

    private val picasso = Factory.get().picasso

    override fun bind(message: MessageEntity) {
        super.bind(message)
        this.message = message
        // The meta value under this key must be a MessageSourceCard, otherwise the cast throws.
        val messageSourceCard = message.meta["CONTENT_DATA"] as MessageSourceCard
        // When the detail cannot be parsed, the card's text, image, shop and click are cleared
        // and binding stops here.
        val detail = messageSourceCard.parseDetail() ?: run {
            title.text = null
            desc.text = null
            sourceShop.visibility = View.GONE
            picasso.load(R.drawable.zanim_avatar_default).fit().centerCrop().into(image)
            container.setOnClickListener(null)
            return
        }

        title.text = detail.title

        val srcImages: List<String>? = detail.imgs
        // Only the first image counts: a null list, an empty list or an empty first URL all fall
        // back to the default avatar, which here is fitted and cropped like a real image.
        if (null != srcImages && srcImages.isNotEmpty() && !TextUtils.isEmpty(srcImages[0])) {
            picasso.load(srcImages[0]).fit().centerCrop().placeholder(R.drawable.zanim_avatar_default).into(image)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).fit().centerCrop().into(image)
        }

        desc.text = detail.desc

        val endpoint = messageSourceCard.endpoint
        val isMiniProgram = isMiniProgramUrl(endpoint!!)
        picasso.load(if (isMiniProgram) R.drawable.zanim_ic_miniprogram else R.drawable.zanim_ic_phone).fit().centerCrop().into(sourcePic)
        // One of two fixed words fills the page-source placeholder, chosen by isMiniProgram; a
        // non-empty siteName "Main" then appends "-Main", while null or empty appends nothing.
        val orderSource: String = String.format(itemView.context.getString(R.string.zanim_message_source_page), if (isMiniProgram) "小程序" else "店铺")
        sourceText.text = orderSource + if (!TextUtils.isEmpty(messageSourceCard.siteName)) "-" + messageSourceCard.siteName else ""
        // Both branches set visibility, so a reused row never keeps an earlier message's shop
        // line.
        if (detail.fromShopName.isNullOrEmpty()) {
            sourceShop.visibility = View.GONE
        } else {
            sourceShop.text = detail.fromShopName
            sourceShop.visibility = View.VISIBLE
        }

        // A new listener per bind captures this message's detail, so the tap always follows the
        // currently bound card.
        container.setOnClickListener(SourcePageClickListener(detail))
    }

    // Endpoints of a mini program rather than the shop's mobile site
    private fun isMiniProgramUrl(endpoint: String): Boolean {
        return endpoint.contains("mmp") || endpoint.contains("spotlight") || endpoint.contains("yzweapp")
    }

    override fun isSelfSide(): Boolean {
        return selected
    }

    private class SourcePageClickListener(private val detail: MessageSourceCardDetail) : View.OnClickListener {

        override fun onClick(v: View) {
            val context = v.context
            // The alias becomes the last path segment: alias "abc" gives an address ending in
            // "/feature/abc"; a null alias would be inserted as the text "null".
            val goodsUrl = "https://h5.shop.example/v2/feature/${detail.alias}"
            val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(goodsUrl) }
            // startActivity runs only when checkActivityAvailable returns a non-null intent, so
            // with no handler the tap does nothing.
            intent.checkActivityAvailable(context)?.run { context.startActivity(this) }
        }

    }


}
