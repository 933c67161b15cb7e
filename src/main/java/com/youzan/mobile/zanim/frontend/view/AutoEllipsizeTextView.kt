/*
 * Rewrites a text view's content so that a keyword stays visible and highlighted, with an optional
 * "#tag# " prefix. setupText stores the tag and keyword and registers a one-shot pre-draw
 * listener. When that listener fires, it reads the measured layout, picks a trimming strategy by
 * the keyword's line, rebuilds the string and passes it through highlightKeyword before calling
 * setText. The trimming helpers read the current tag, paint and width, so they only give sensible
 * results once the view has been laid out.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextUtils.TruncateAt
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.ViewTreeObserver
import com.youzan.mobile.zanim.R

/**
 * 针对问题咨询场景文本动态适配宽度，当处于 #话题标签# 前缀的情况下，需要计算标签的长度
 */
class AutoEllipsizeTextView : AppCompatTextView {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Both values are read at pre-draw time and by every helper below, so setupText must set them
     * before the listener fires.
     */
    private var tagText: String? = null
    private var keywordText: String? = null
    private val preDrawListener = EllipsizePreDrawListener()

    fun setupText(text: CharSequence, tag: String?, keyword: String?) {
        setText(text)
        tagText = tag
        keywordText = keyword
        // One listener is shared; any pending registration is removed before adding it again. It
        // removes itself on its first pre-draw, so it runs only once.
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    inner class EllipsizePreDrawListener : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // Unregistered first, so the setText calls below do not cause this rewrite to run
            // again on the next pass and prefix the tag twice.
            viewTreeObserver.removeOnPreDrawListener(this)

            // Without a keyword, the text is drawn exactly as set.
            val keyword = keywordText ?: return true

            val layout = layout
            val text = text
            val lineCount = layout.lineCount

            val start = text.indexOf(keyword)
            val tag = tagText
            // When the keyword is absent, only the tag prefix and highlighting are applied, and
            // this draw proceeds.
            if (start < 0) {
                val sb = StringBuilder()
                if (!TextUtils.isEmpty(tag)) {
                    sb.append("#$tag# ")
                }
                sb.append(text)
                setText(sb.highlightOf())
                return true
            }

            val lineIndex = layout.getLineForOffset(start)
            val lineStart = layout.getLineStart(lineIndex)
            val lineEnd = layout.getLineEnd(lineIndex)

            // The keyword sits below the first line of a multi-line view, so the rewrite keeps the
            // keyword's line plus up to maxLines − 1 lines before it and drops earlier ones.
            if (lineIndex != 0 && lineCount != 1 && maxLines != 1) {
                val maxDisplayLines = Math.min(maxLines - 1, lineIndex)
                val sb = StringBuilder()
                if (!TextUtils.isEmpty(tag)) {
                    sb.append("#$tag# ")
                }
                for (i in maxDisplayLines downTo 1) {
                    val ls = layout.getLineStart(lineIndex - i)
                    val le = layout.getLineEnd(lineIndex - i)
                    sb.append(if (i == maxDisplayLines) text.substring(ls, le).ellipizeOf(TruncateAt.START) else text.substring(ls, le))
                }
                sb.append(text.substring(lineStart, text.length))
                setText(sb.highlightOf())
            } else if (lineCount > 1 && maxLines > 1) {
                val sb = StringBuilder()
                if (!TextUtils.isEmpty(tag)) {
                    sb.append("#$tag# ")
                }
                sb.append(text)
                setText(sb.highlightOf())
            } else {
                val textToDisplay = text.ellipsizeRangeOf(start, start + keyword.length)
                val sb = StringBuilder()
                if (!TextUtils.isEmpty(tag)) {
                    sb.append("#$tag# ")
                }
                sb.append(textToDisplay)
                setText(sb.highlightOf())
            }

            // Returning false cancels this drawing pass, which used the layout of the text before
            // the rewrite.
            return false
        }
    }

    /**
     * Short extension aliases used while building strings in onPreDraw.
     */
    private fun CharSequence.highlightOf() = highlightKeyword(this)

    private fun CharSequence.ellipsizeRangeOf(start: Int, end: Int) = truncateAroundKeyword(this, start, end)

    private fun CharSequence.ellipizeOf(where: TruncateAt) = ellipsizeToWidth(this, where)

    /**
     * Colours the first match of the keyword inside the tag and the first match in the body. The
     * tag span is shifted by one for the leading '#': with tag "refund" and keyword "fund", it
     * covers offsets 3 to 7 of "#refund# …", and the body search starts at offset 8. If the
     * keyword is not in the tag, the body search starts at 0.
     */
    private fun highlightKeyword(text: CharSequence): CharSequence {
        val keyword = keywordText
        if (TextUtils.isEmpty(keyword) || keyword == null) {
            return text
        }

        val ssb = SpannableStringBuilder(text)
        var next = 0
        val tag = tagText
        if (!TextUtils.isEmpty(tag) && tag != null) {
            val start = TextUtils.indexOf(tag, keyword)
            if (start >= 0) {
                ssb.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.zanim_quick_reply_keyword_color)),
                        start + 1, start + keyword.length + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // skip the "#tag# " prefix when searching the rest of the text
                next += tag.length + 2
            }
        }
        val start = TextUtils.indexOf(text, keyword, next)
        if (start >= 0) {
            ssb.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.zanim_quick_reply_keyword_color)),
                    start, start + keyword.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return ssb
    }

    /**
     * Widens the window around [start, end) one character per side at a time, adding ellipses
     * where text is cut off, until the next step would no longer fit beside the tag.
     */
    private fun truncateAroundKeyword(text: CharSequence, start: Int, end: Int): CharSequence {
        val ellipsisText = String(charArrayOf('\u2026'))
        val paint = paint
        val tag = tagText
        val tagWidth = tag?.let { paint.measureText("#$it# ") } ?: 0f
        // Width left beside the "#tag# " prefix; a null tag leaves the full view width.
        val maxWidth = width - tagWidth
        val textLen = text.length
        var quote: CharSequence = text.subSequence(start, end)

        var before = 0
        var after = 0
        var measured: CharSequence
        // Returns the last window that fit, which starts as the bare keyword if even "…kw…" is too
        // wide. If the whole text fits, it is returned without ellipses. For text "abcdefg" and
        // keyword "d", the loop tries "…d…", "…cde…", "…bcdef…", then "abcdefg".
        while (true) {
            val subEnd = end + after
            measured = text.subSequence(start - before, subEnd)
            if (before != start) {
                measured = TextUtils.concat(ellipsisText, measured)
            }
            if (subEnd < textLen) {
                measured = TextUtils.concat(measured, ellipsisText)
            }
            if (paint.measureText(measured, 0, measured.length) >= maxWidth) {
                return quote
            }

            if (before == start && subEnd == text.length) {
                break
            }
            if (before < start) {
                before++
            }
            if (subEnd + 1 <= text.length) {
                after++
            }
            quote = measured
        }

        return measured
    }

    /**
     * Shortens one line to fit next to the tag with TextUtils.ellipsize. START places the ellipsis
     * at the beginning, so the end of the line, nearest the keyword's line, survives.
     */
    private fun ellipsizeToWidth(text: CharSequence, where: TruncateAt): CharSequence {
        val layout = layout
        val width = layout.width
        val paint = paint
        val tag = tagText
        val tagWidth = tag?.let { paint.measureText("#$it# ") } ?: 0f
        val targetWidth = width.toFloat()
        // When the tag fits, this is the layout width minus the tag width, for example 500 − 120 =
        // 380 px.
        val availableWidth = targetWidth - if (tagWidth > targetWidth) tagWidth - targetWidth else tagWidth
        return TextUtils.ellipsize(text, paint, availableWidth, where)
    }
}
