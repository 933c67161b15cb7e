/*
 * Shows a link card message whose title, cover and description come from a string map stored in
 * the message meta under "CONTENT_DATA". Bind sizes the card, loads the avatar and the cover
 * picture, and shows a tips banner only when both the tip text and a title resource are present. A
 * tap on the card opens the map's link with an ACTION_VIEW intent, and a tap on the avatar goes to
 * the avatar callback.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.util.checkActivityAvailable

class LinkMessageViewHolder(itemView: View,
                            private val onCardClick: ((MessageEntity)->Unit)?,
                            private val onAvatarClick: ((MessageEntity)->Unit)?
) : MessageViewHolder(itemView), View.OnClickListener {
    private val imageLoader = ImFactory.getInstance().picasso
    private val titleView = itemView.findViewById<TextView>(R.id.tv_title)
    private val coverImage = itemView.findViewById<ImageView>(R.id.avatar)
    private val descView = itemView.findViewById<TextView>(R.id.tv_content)
    private val qrCodeView = itemView.findViewById<ImageView>(R.id.qr_code)
    private val contentLayout = itemView.findViewById<ConstraintLayout>(R.id.layout_content)

    private val tipsContainer = itemView.findViewById<View>(R.id.view_tips_container)
    private val tipsText = itemView.findViewById<TextView>(R.id.tv_tips)

    private lateinit var message: MessageEntity

    /**
     * Starts as false and is reported by isSelfSide.
     */
    private var isOwn = false

    /**
     * Keys read from the CONTENT_DATA map.
     */
    companion object {
        private val KEY_TITLE = "title"
        private val KEY_LINK = "link"
        private val KEY_COVER = "cover"
        private val KEY_DESC = "desc"
    }

    override fun bind(message: MessageEntity) {
        super.bind(message)
        contentLayout.layoutParams = contentLayout.layoutParams.apply {
            // For example, a 1080 px wide display gives 1080 × 0.68 = 734.4, truncated to 734 px.
            width = (getContentWidth() * 0.68).toInt() // content takes 68% of the screen width
        }
        this.message = message

        val avatarUrl = message.message.avatar
        val tips = message.message.tips

        // Bind requires the meta entry to be a map, because a missing or differently typed value
        // makes this cast throw.
        val data = message.meta["CONTENT_DATA"] as Map<String, String>

        //extract content from map
        val title = data[KEY_TITLE]
        val cover = data[KEY_COVER]
        // The cover URL is what the QR-code view displays.
        val qrCodeImage = cover
        val desc = data[KEY_DESC]

        if (!TextUtils.isEmpty(avatarUrl)) {
            imageLoader.load(Uri.parse(avatarUrl))
                    .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size)
                    .into(coverImage)
        } else {
            imageLoader.load(R.drawable.zanim_avatar_default)
                    .into(coverImage)
        }


        // The tips container is optional in the layout.
        if (tipsContainer != null) {
            if (TextUtils.isEmpty(tips)) {
                tipsContainer.visibility = View.GONE
            } else {
                // The banner text comes from the message's title resource, not from the tips
                // string, and is hidden when no resource id is positive.
                val tipsId = message.getTitleResId()
                if (tipsId > 0) {
                    tipsContainer.visibility = View.VISIBLE
                    tipsText.setText(tipsId)
                } else {
                    tipsContainer.visibility = View.GONE
                }

            }
        }

        //show image cover
        imageLoader.load(qrCodeImage?.let { Uri.parse(it) }).fit().centerCrop().into(qrCodeView)
        // A missing title or description leaves the text empty.
        titleView.text = title
        descView.text = desc


        contentLayout.setOnClickListener(this)
        coverImage.setOnClickListener(this)
        if (!TextUtils.isEmpty(avatarUrl)) {
            imageLoader.load(Uri.parse(avatarUrl))
                    .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size)
                    .into(coverImage)
        } else {
            imageLoader.load(R.drawable.zanim_avatar_default)
                    .into(coverImage)
        }
    }

    override fun onClick(view: View) {
        if (view == coverImage) {
            onAvatarClick?.invoke(message)
        } else if(view == contentLayout) {
            val data = message.meta["CONTENT_DATA"] as Map<String, String>
            // A missing link parses as an empty Uri, and the intent is started only when
            // checkActivityAvailable returns one.
            val uri = Uri.parse(data[KEY_LINK] ?: "")
            view.context.let { context ->
                Intent(Intent.ACTION_VIEW, uri).checkActivityAvailable(context)?.let {
                    context.startActivity(it)
                }
            }
        } else if (view == coverImage) {
            onCardClick?.invoke(message)
        }
    }

    /**
     * Full default-display width in pixels, used as the base for the card width.
     */
    private fun getContentWidth(): Int =
            (itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.width

    override fun isSelfSide(): Boolean = isOwn
}
