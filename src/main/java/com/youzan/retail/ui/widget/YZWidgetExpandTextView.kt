/*
 * Shows text that, once it runs past a set number of lines, is cut short with a clickable 更多 label
 * and can be opened in place. The raw text lives in content, set through setTextContent. Each
 * onMeasure lays content out with a StaticLayout at the available width, picks the collapsed,
 * expanded or plain form, passes it to setText and sets the height from the bounds of the lines
 * kept. The label spans flip expanded and request layout, so the next measure rebuilds the text,
 * and the LinkMovementMethod set in the constructor delivers clicks to those spans.
 */
package com.youzan.retail.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Rect
import android.support.v7.widget.AppCompatTextView
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import com.youzan.retail.ui.R

class YZWidgetExpandTextView : AppCompatTextView {

    companion object {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        movementMethod = LinkMovementMethod.getInstance()
        readAttributes(context, attrs)
    }
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun readAttributes(context: Context, attrs: AttributeSet?) {

        attrs?.apply {
            // Attributes are read only when an AttributeSet is given; otherwise expandable stays
            // false and maxLines stays 3.
            val array: TypedArray = context.obtainStyledAttributes(this, R.styleable.YZWidgetExpandTextView)
            expandable = array.getBoolean(R.styleable.YZWidgetExpandTextView_yzwidget_expandable, false)
            maxLines = array.getInt(R.styleable.YZWidgetExpandTextView_yzwidget_max_lines, 3)
            array.recycle()
        }

    }

    private var expandable: Boolean = false // 是否需要展开
    /**
     * Set by the 更多 span and cleared by the 收起 span.
     */
    private var expanded: Boolean = false // 是否已展开
    /**
     * Only when this is true does the expanded form append the 收起 span.
     */
    private var collapsible: Boolean = false // 是否可收起
    /**
     * The original text, from which the displayed text is rebuilt on each measure; it has to be
     * set through setTextContent, because setText alone leaves it unchanged.
     */
    private var content: CharSequence = ""
    private var maxLines = 3


    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Without expandable, the superclass measurement stands and the text is left as it is.
        if (!expandable) {
            return
        }

        if (content.isEmpty()) {
            setMeasuredDimension(measuredWidth, measuredHeight)
        }
        val layout = StaticLayout(content, paint, measuredWidth - paddingLeft - paddingRight, Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, true)
        var lines = layout.lineCount
        if (lines > maxLines) {
            if (!expanded) {
                val builder = StringBuilder()
                // 收起时只按 maxLines 行计算高度
                lines = maxLines
                val viewCost = paint.measureText("" + "...  ${"更多"}")
                val startLineNum = lines - 1
                val startLineStart = layout.getLineStart(startLineNum)
                val startLineEnd = layout.getLineEnd(startLineNum)
                val startLineStr = content.subSequence(startLineStart, startLineEnd).toString()
                var endIndex = 0
                // Walks back from the end of the last visible line to the shortest tail at least
                // as wide as the suffix, and that tail is cut. If no tail is wide enough, endIndex
                // stays 0 and the whole line is dropped.
                for (i in startLineStr.length - 1 downTo 0) {
                    val subStr = startLineStr.substring(i, startLineStr.length)
                    val textCost = paint.measureText(subStr)
                    if (textCost >= viewCost) {
                        endIndex = i
                        break
                    }
                }

                val showStr = builder.append(content.subSequence(0, startLineStart).toString()).append(startLineStr.substring(0, endIndex)).append("...  ").append("${"更多"}").toString()
                val spannableString = SpannableString(showStr)

                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View?) {
                        expanded = true
                        requestLayout()
                    }

                    override fun updateDrawState(ds: TextPaint?) {
                        super.updateDrawState(ds)
                        ds?.let { it.isUnderlineText = false }
                    }
                }
                // The span covers only the last two characters, the label, so only the label is
                // clickable.
                spannableString.setSpan(clickableSpan, showStr.length - "${"更多"}".length, showStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                setText(spannableString)
            } else {
                setText(content)
                if (collapsible) {
                    val builder = StringBuilder()
                    builder.append(content.toString())
                    builder.append("${"收起"}")
                    val text = builder.toString()
                    val cspanStr = SpannableString(text)
                    val clickSpan = object : ClickableSpan() {
                        override fun onClick(widget: View?) {
                            expanded = false
                            requestLayout()
                        }

                        override fun updateDrawState(ds: TextPaint?) {
                            super.updateDrawState(ds)
                            ds?.let { it.isUnderlineText = false }

                        }
                    }
                    // Places the span the same way, over the collapse label.
                    cspanStr.setSpan(clickSpan, text.length - "${"收起"}".length, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setText(cspanStr)
                }

            }
        } else {
            setText(content)
        }

        // lines is maxLines when collapsed and the full count otherwise, so the height follows the
        // visible form; for example, 5 lines with maxLines 3, collapsed, sums three line heights.
        var lineHeightTotal = 0
        for (i in 0 until lines) {
            val rect = Rect().apply {
                layout.getLineBounds(i, this)
            }
            lineHeightTotal += rect.height()
        }
        val measureHeight = (paddingTop + paddingBottom + lineHeightTotal * lineSpacingMultiplier).toInt()
        setMeasuredDimension(measuredWidth, measureHeight)

    }

    /**
     * These setters do not request layout; the new values apply on the next measure.
     */
    fun setMaxlinesCount(maxLinesCount: Int) {
        maxLines = maxLinesCount
    }

    fun setExpandable(flag: Boolean) {
        expandable = flag
    }

    fun setTextContent(text: CharSequence) {
        content = text
        setText(text)
    }

}
