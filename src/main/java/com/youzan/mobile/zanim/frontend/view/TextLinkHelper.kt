package com.youzan.mobile.zanim.frontend.view

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Lets the links (URLSpans) of a TextView's text be tapped and hands each tapped URL to the
 * url-click listener; when there is no listener, or it returns false, the link's own action runs.
 */
class TextLinkHelper private constructor() : LinkMovementMethod() {

    interface OnUrlClickListener {
        fun onUrlClick(v: TextView?, url: String?): Boolean
    }

    private var listener: OnUrlClickListener? = null

    fun setOnUrlClickListener(listener: OnUrlClickListener?): TextLinkHelper {
        this.listener = listener
        return this
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout
            if (layout != null) {
                val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
                val span = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
                if (span != null && listener?.onUrlClick(widget, span.url) == true) {
                    return true
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        @JvmStatic
        fun bind(textView: TextView): TextLinkHelper {
            val helper = TextLinkHelper()
            textView.movementMethod = helper
            return helper
        }
    }
}
