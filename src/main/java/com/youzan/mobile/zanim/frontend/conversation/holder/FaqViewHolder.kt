/*
 * Renders one FAQ message row. bind takes a MessageFAQ out of the entity's meta, shows its lead
 * text, and builds one tappable TextView per FAQ item inside faqContainer. It also loads the
 * avatar and toggles an optional tips banner. The constructor flags set the row colour and label
 * format for the holder's whole lifetime, and each tap hands the tapped FaqEntity to onFaqClick.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.zanim.ImFactory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageFAQ
import com.youzan.mobile.zanim.model.message.MessageFAQ.FaqEntity
import com.youzan.mobile.zanim.frontend.view.DensityUtils.dipToPx

class FaqViewHolder(
        itemView: View,
        private val isSelf: Boolean,
        private val isIncoming: Boolean,
        private val isReplyMode: Boolean,
        private val onFaqClick: ((FaqEntity) -> Unit)?)
    : MessageViewHolder(itemView) {

    private val avatarView = itemView.findViewById<ImageView>(R.id.avatar)
    private val faqContainer = itemView.findViewById<LinearLayout>(R.id.faq_container)
    private val messageText = itemView.findViewById<TextView>(R.id.message)

    private val context = itemView.context

    /**
     * Row spacing and fixed row height in dp, scaled by screen density in renderFaqList.
     */
    private val itemMarginDp = 5
    private val itemHeightDp = 40

    private lateinit var message: MessageEntity

    private val imageLoader = ImFactory.getInstance().picasso

    private val tipsContainer = itemView.findViewById<View?>(R.id.view_tips_container)
    private val tipsText = itemView.findViewById<TextView>(R.id.tv_tips)

    /**
     * Caps the lead text at the screen width minus 150dp. The cast means the item view must be
     * inflated with an Activity context, or construction throws ClassCastException.
     */
    init {
        val displayMetrics = DisplayMetrics()
        val display = (itemView.context as Activity).windowManager.defaultDisplay
        display.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val maxWidth = width - dipToPx(itemView.context, 150f)
        messageText.maxWidth = maxWidth
    }

    override fun bind(message: MessageEntity) {
        super.bind(message)
        this.message = message
        // CONTENT_DATA must hold a MessageFAQ; a missing or different value makes this cast throw.
        val messageFAQ = message.meta["CONTENT_DATA"] as MessageFAQ
        val faqs = messageFAQ.faqItems

        messageText.text = messageFAQ.message

        renderFaqList(faqs)

        if (!TextUtils.isEmpty(message.message.avatar)) {
            imageLoader.load(Uri.parse(message.message.avatar))
                    .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size)
                    .into(avatarView)
        } else {
            imageLoader.load(R.drawable.zanim_avatar_default).fit()
                    .centerCrop().into(avatarView)
        }

        // The tips banner is optional in the layout. It shows only when the message has tips and
        // getTitleResId returns a positive resource id. It then displays that resource's text, not
        // the tips string.
        if (tipsContainer != null) {
            if (TextUtils.isEmpty(message.message.tips)) {
                tipsContainer.visibility = View.GONE
            } else {
                val title = message.getTitleResId()
                if (title > 0) {
                    tipsContainer.visibility = View.VISIBLE
                    tipsText.setText(title)
                } else {
                    tipsContainer.visibility = View.GONE
                }
            }
        }
    }

    override fun isSelfSide()
        = isSelf

    private fun renderFaqList(faqItems: List<FaqEntity>) {
        // Clearing first stops rows from a previously bound message piling up when the holder is
        // recycled. An empty list leaves the container empty.
        faqContainer.removeAllViews()

        for (item in faqItems) {
            val faqItemView = TextView(context)
            faqItemView.maxWidth = dpToPx(faqContainer.context, 240f)
            faqItemView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // Blue text only for incoming messages outside reply mode; every other case is black.
            if (isIncoming && !isReplyMode) {
                faqItemView.setTextColor(Color.parseColor("#3388FF"))
            } else {
                faqItemView.setTextColor(Color.BLACK)
            }
            faqItemView.textSize = 16f
            faqItemView.gravity = Gravity.CENTER_VERTICAL
            // Reply mode puts the item's keyword in brackets between the bullet and the title.
            if (!isReplyMode) {
                faqItemView.text = "\u00b7 " + item.title
            } else {
                faqItemView.text = "\u00b7 [回复" + item.keyword + "]" + item.title
            }


            // Row height and top margin are truncated to whole pixels, so at density 3 a row is
            // 120px high with a 15px gap. Titles longer than two lines end in an ellipsis.
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (itemHeightDp.toFloat() * context.resources.displayMetrics.density).toInt())
            params.topMargin = (itemMarginDp.toFloat() * context.resources.displayMetrics.density).toInt()
            faqItemView.layoutParams = params
            faqItemView.maxLines = 2
            faqItemView.ellipsize = TextUtils.TruncateAt.END

            // With no callback, taps do nothing.
            faqItemView.setOnClickListener {
                onFaqClick?.invoke(item)
            }

            faqContainer.addView(faqItemView)
        }
    }

    /**
     * Rounds to the nearest pixel: 240dp at density 1.5 gives 360 + 0.5, truncated to 360. 10dp at
     * density 1.75 gives 17.5 + 0.5 = 18.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

}
