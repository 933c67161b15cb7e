/*
 * Shows a row of numbered category tabs, one per level, with a short strip under the last tab that
 * slides to it whenever the row changes. addSection appends a tab labelled with a Chinese numeral
 * and stores its payload in sectionData under that tab's index. Clicking a tab removes every tab
 * after it, then reports the payload of the new last tab. Each layout pass starts a Scroller
 * animation of the strip toward the last tab's centre; computeScroll copies the position into
 * scrollX, and onDraw paints the strip there. Only the last tab is left selected.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.support.v4.util.ArrayMap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.Scroller
import android.widget.TextView

import com.youzan.mobile.zanim.R

class SectionTabLayout : LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) :
            this(context, attrs, 0)

    /**
     * Property initializers in the class body run before this constructor body, so the defaults
     * declared below are already set when the attributes are read.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.orientation = HORIZONTAL
        // A LinearLayout skips onDraw by default, and the strip is painted in onDraw, so drawing
        // must be enabled here.
        setWillNotDraw(false)
        this.stripPaint = Paint()
        val scale = resources.displayMetrics.scaledDensity
        val array = context.obtainStyledAttributes(attrs, R.styleable.SectionTabLayout)
        this.textColor = array.getColorStateList(R.styleable.SectionTabLayout_android_textColor)
        this.maxTextWidth = array.getDimension(R.styleable.SectionTabLayout_textMaxWidth, scale * defaultMaxTextWidth)
        // maxSectionCount must not exceed the five labels in sectionNumerals, because addSection
        // indexes that array by tab count.
        this.maxSectionCount = array.getInt(R.styleable.SectionTabLayout_maxSectionCount, defaultMaxSectionCount)
        stripPaint.color = array.getColor(R.styleable.SectionTabLayout_stripColor, defaultStripColor)
        array.recycle()
    }

    private val defaultMaxTextWidth = 100
    private val defaultMaxSectionCount = 3
    private val defaultStripColor = Color.parseColor("#3388FF")
    private val selectableBackgroundAttr = intArrayOf(R.attr.selectableItemBackground)

    private val sectionNumerals = arrayOf("一", "二", "三", "四", "五")

    private val textColor: ColorStateList?
    private val maxTextWidth: Float
    private val maxSectionCount: Int
    private var sectionChangedListener: SectionChangedListener? = null

    private val stripPaint: Paint

    private val indicatorRect = Rect()

    private val scroller = Scroller(context)
    /**
     * Stays -1 until the first layout sets it to the last tab's centre, in pixels along the row.
     */
    private var scrollX = -1
    private var firstLayout = true

    /**
     * Holds one payload per tab index. Keys stay 0..childCount-1 because tabs are only added and
     * removed at the end.
     */
    private val sectionData = ArrayMap<Int, Any?>()

    private val tabClickListener = TabClickListener()

    fun getSectionChangedListener(): SectionChangedListener? {
        return sectionChangedListener
    }

    fun setSectionChangedListener(sectionChangedListener: SectionChangedListener?) {
        this.sectionChangedListener = sectionChangedListener
    }

    fun addSection(section: Any?) {
        // Sections beyond the cap are ignored silently.
        if (childCount >= maxSectionCount) {
            return
        }

        val scale = resources.displayMetrics.scaledDensity

        val view = TextView(context)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        // Resolves the theme's selectable background for the press effect. It is applied as a
        // foreground only on API 23 and later.
        val array = context.obtainStyledAttributes(selectableBackgroundAttr)
        val selectableBackground = array.getDrawable(0)
        array.recycle()

        val padding = (15 * scale).toInt()
        val maxWidth = maxTextWidth.toInt()
        // The label comes from the current count, so the third tab uses sectionNumerals[2].
        val txt = String.format("%s级分类", sectionNumerals[childCount])

        view.text = txt
        view.ellipsize = TextUtils.TruncateAt.END
        view.maxWidth = maxWidth
        view.gravity = Gravity.CENTER
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.foreground = selectableBackground
        }
        textColor?.let { view.setTextColor(it) }
        view.setLines(1)
        view.setOnClickListener(tabClickListener)
        view.setPadding(padding, padding, padding, padding)

        // Stops any strip animation in progress. The next layout starts a new one from wherever
        // the strip stopped.
        if (!scroller.isFinished) {
            scroller.forceFinished(true)
        }

        for (i in 0 until childCount) {
            getChildAt(i).isSelected = false
        }
        view.isSelected = true

        // Stored before addView, while childCount still equals the new tab's index.
        sectionData[childCount] = section

        addView(view, params)
    }

    /**
     * Requires at least one tab. It changes only the label, not the stored payload.
     */
    fun updateLastSectionText(text: CharSequence) {
        val index = childCount - 1
        val tv = getChildAt(index) as TextView
        tv.text = text
    }

    /**
     * Removes up to `section` tabs from the end but never the first tab: with 3 tabs,
     * removeSections(5) removes two and stops. It then selects the new last tab and reports its
     * payload. This happens even when nothing was removed because only one tab existed.
     */
    fun removeSections(section: Int = 1) {
        if (childCount == 0 || section == 0) {
            return
        }

        if (!scroller.isFinished) {
            scroller.forceFinished(true)
        }

        var count = 0
        while (count < section) {
            if (childCount == 1) {
                break
            } else {
                val index = childCount - 1
                removeViewAt(index)
                // The index equals the removed tab's key, which keeps sectionData aligned with the
                // children.
                sectionData.remove(index)

                count += 1
            }
        }

        val lastSection = getChildAt(childCount - 1)
        lastSection.isSelected = true
        sectionChangedListener?.onSectionChanged(sectionData[childCount - 1])
    }

    override fun computeScroll() {
        super.computeScroll()
        // computeScrollOffset returns true while the scroll is running. Each redraw calls
        // computeScroll again, so postInvalidate keeps the loop going until the scroll finishes.
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.currX
            postInvalidate()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        if (childCount == 0) {
            return
        }

        // On the first layout the strip jumps straight under the last tab. Later layouts animate
        // from the strip's current x: with the strip at 120 and the centre at 300, this calls
        // startScroll(120, 0, 180, 0).
        val lastSection = getChildAt(childCount - 1)
        val center = (lastSection.left + lastSection.right) / 2
        if (firstLayout) {
            firstLayout = false
            scrollX = center
        } else {
            scroller.startScroll(scrollX, 0, center - scrollX, 0)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (childCount == 0) {
            return
        }

        val scale = resources.displayMetrics.scaledDensity
        // The strip is 24 scaled pixels wide and 2 tall, sits on the bottom edge and is centred on
        // scrollX.
        val width = (24 * scale).toInt()
        val half = width / 2
        val bottom = (2 * scale).toInt()
        val end = height

        indicatorRect.set(scrollX - half, end - bottom, scrollX + half, end)
        canvas.drawRect(indicatorRect, stripPaint)
    }

    interface SectionChangedListener {
        fun onSectionChanged(section: Any?)
    }

    inner class TabClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // With three tabs, clicking index 0 removes 3-0-1 = 2 tabs. Clicking the last tab
            // gives 0, which returns early with no callback.
            val index = indexOfChild(v)
            val remove = childCount - index - 1
            removeSections(remove)
        }
    }
}
