package com.youzan.mobile.zanim.frontend.view

import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView

/**
 * Turns the links in a TextView's text into clickable spans (Linkify mask: all kinds, or the given
 * mask). A tap goes to the link-click listener; without one, or when it returns false, the link
 * opens with ACTION_VIEW.
 */
class TextLinkify private constructor() {

    private var listener: ((View, String) -> Boolean)? = null

    fun setOnLinkClickListener(listener: (View, String) -> Boolean) {
        this.listener = listener
    }

    private fun apply(mask: Int, textView: TextView): TextLinkify {
        val text = SpannableString(textView.text)
        if (Linkify.addLinks(text, mask)) {
            for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
                val start = text.getSpanStart(span)
                val end = text.getSpanEnd(span)
                val url = span.url
                text.removeSpan(span)
                text.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        if (listener?.invoke(widget, url) != true) {
                            widget.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textView.text = text
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
        return this
    }

    companion object {
        @JvmStatic
        fun linkify(textView: TextView): TextLinkify = TextLinkify().apply(Linkify.ALL, textView)

        @JvmStatic
        fun linkify(mask: Int, textView: TextView): TextLinkify = TextLinkify().apply(mask, textView)
    }
}
