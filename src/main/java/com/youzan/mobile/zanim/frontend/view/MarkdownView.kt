/*
 * Renders a MessageMarkdown message as one styled TextView. setupMarkdown clears the layout, turns
 * literal "\n" sequences into line breaks, then replaces each element's source text in place with
 * a link span or a clickable remote image span, and adds a freshly built TextView. The URL
 * listener is read while the spans are built, so it must be set before setupMarkdown;
 * clickListener and setOnUrlClickListener write the same field. Tapping an image closes the soft
 * keyboard and opens ImagePreview on that image's URL.
 */
package com.youzan.mobile.zanim.frontend.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.zanim.frontend.span.IMURLSpan
import com.youzan.mobile.zanim.frontend.span.NoUnderlineSpan
import com.youzan.mobile.zanim.frontend.span.RemoteImageSpan
import com.youzan.mobile.zanim.frontend.view.imagepreview.ImagePreview
import com.youzan.mobile.zanim.image.getScreenMetrics
import com.youzan.mobile.zanim.model.message.MessageMarkdown
import com.youzan.mobile.zanim.frontend.view.DensityUtils.dipToPx

/**
 * 段落内容排版
 */
class MarkdownView : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var urlClickListener: ((String) -> Unit)? = null

    var clickListener: ((String) -> Unit)?
        get() = urlClickListener
        set(value) {
            urlClickListener = value
        }

    fun setupMarkdown(markdown: MessageMarkdown) {

        removeAllViews()

        // The getter builds a new TextView on every read, so it is read once here and the same
        // instance is shared by the image spans and addView.
        val textView = textView
        // Converts the two-character sequence of backslash and n into a real newline.
        val source = markdown.source.replace("\\n", "\n")
        val builder = SpannableStringBuilder(source)
        // Each element's sourceContent is looked up in the builder as already rewritten by earlier
        // elements, and only its first occurrence is replaced.
        for (element in markdown.elements) {
            when (element.elementType) {
                // link
                1 -> {
                    // Link content is a pair of display text and target; the display text replaces
                    // the source, and IMURLSpan carries the target.
                    val (first, link) = element.content as Pair<String, String>
                    val tmp = SpannableString(first)
                    val urlSpan = IMURLSpan(link)
                    var clickListener = urlClickListener
                    if (clickListener == null) {
                        // links do nothing when no listener is set
                        clickListener = { _: String -> }
                    }
                    urlSpan.setClickListener(clickListener)
                    tmp.setSpan(urlSpan, 0, tmp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    var index = builder.indexOf(element.sourceContent)
                    builder.replace(index, index + element.sourceContent.length, tmp)
                }
                // image
                2 -> {
                    // The URL plus a newline is the text both spans cover, so each image ends its
                    // own line.
                    val url = element.content as String
                    val tmp = SpannableString(url + "\n")
                    val noUnderlineSpan = object : NoUnderlineSpan() {

                        override fun onClick(widget: View) {
                            hideKeyboardAndPreview(url)
                        }
                    }
                    val remoteImageSpan = object : RemoteImageSpan(context, url, textView) {

                        // Scales the image to the screen width minus 140 dp, keeps its aspect
                        // ratio and shifts it down by a 10 dp margin. At density 3 on a 1080 px
                        // screen, w = 660, and a 200×100 image gives ratio 0.5 and bounds (0, 30,
                        // 660, 360). The view's context must be an Activity.
                        override fun onDrawableLoaded(resource: Drawable) {
                            val ratio = resource.intrinsicHeight.toFloat() / resource.intrinsicWidth
                            val screeW = (this@MarkdownView.context as Activity).getScreenMetrics().width
                            val w = screeW - dipToPx(this@MarkdownView.context, 140f)
                            val margin = dipToPx(this@MarkdownView.context, 10f)
                            resource.setBounds(0, margin, w, (w * ratio).toInt() + margin)
                        }
                    }
                    tmp.setSpan(noUnderlineSpan, 0, tmp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tmp.setSpan(remoteImageSpan, 0, tmp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    var index = builder.indexOf(element.sourceContent)
                    builder.replace(index, index + element.sourceContent.length, tmp)
                }
            }
        }
        textView.text = builder
        addView(textView)
    }

    /**
     * Hides the soft keyboard for this window, then opens the single-image preview 300 ms later on
     * the main thread.
     */
    private fun hideKeyboardAndPreview(url: String) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
        postDelayed({
            ImagePreview.Builder(context, listOf(url)).show()
        }, 300)
    }

    /**
     * Builds a new 16sp text view on each read, with blue links, clickable spans and a 10 dp
     * bottom margin.
     */
    private val textView: TextView
        get() {
            val textView = TextView(context)
            textView.textSize = 16f
            textView.linksClickable
            textView.includeFontPadding = false
            textView.setLinkTextColor(Color.BLUE)
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.setTextColor(Color.parseColor("#333333"))
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val margin = dipToPx(textView.context, 10f)
            lp.bottomMargin = margin
            textView.layoutParams = lp
            return textView
        }

    /**
     * Writes the same field as clickListener; spans built before this call keep the listener they
     * captured.
     */
    fun setOnUrlClickListener(listener: (String) -> Unit) {
        urlClickListener = listener
    }
}
