/*
 * A horizontal RadioGroup of segment buttons, where each button gets a state-dependent background
 * and text colour and has corners rounded by its position in the group. The constructor reads
 * border width, radius and colours from styled attributes, builds the CornerRadii helper and
 * registers an internal listener that records the checked id and forwards it to the listener
 * stored by the overridden setOnCheckedChangeListener. setTab rebuilds the buttons and checks the
 * first one. updateChildren runs after XML inflation, after setTab and after setTintColor, and
 * restyles every child and overlaps neighbours through negative margins. applyBackground needs
 * cornerRadii, which the constructor always sets.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import com.youzan.retail.ui.R

class SegmentedGroup : RadioGroup {

    /**
     * Holds the caller's listener; the framework listener slot holds the internal forwarder
     * instead.
     */
    private var onCheckedChangeListener: OnCheckedChangeListener? = null
    /**
     * Set to the checkedId that RadioGroup reports, so after setTab it holds a value starting at
     * 1.
     */
    private var checkedIndex = 0
    private val tabs = ArrayList<String>()

    private var checkedTextColor = Color.WHITE
    private var uncheckedTextColor = Color.BLUE

    /**
     * Truncated from the dimension to whole pixels, then used as a negative margin so that
     * adjacent borders overlap.
     */
    private var borderWidth = 0
    private var cornerRadius: Float? = null
    private var tintColor: Int = 0
    private var uncheckedTintColor: Int = 0
    private var cornerRadii: CornerRadii? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = RadioGroup.HORIZONTAL

        // Values fall back to yzwidget_SegmentedGroupStyle when the XML sets none, and to 0 (a
        // transparent colour) when neither sets the attribute.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.yzwidget_SegmentedGroup, 0,
                R.style.yzwidget_SegmentedGroupStyle)
        try {
            borderWidth = a.getDimension(R.styleable.yzwidget_SegmentedGroup_yzwidget_border_width, 0f).toInt()
            cornerRadius = a.getDimension(R.styleable.yzwidget_SegmentedGroup_yzwidget_corner_radius, 0f)

            tintColor = a.getColor(R.styleable.yzwidget_SegmentedGroup_yzwidget_tint_color, 0)
            checkedTextColor = a.getColor(R.styleable.yzwidget_SegmentedGroup_yzwidget_checked_text_color, 0)
            uncheckedTextColor = a.getColor(R.styleable.yzwidget_SegmentedGroup_yzwidget_unchecked_text_color, 0)

            uncheckedTintColor = a.getColor(R.styleable.yzwidget_SegmentedGroup_yzwidget_unchecked_tint_color, 0)
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            a.recycle()
        }
        // cornerRadius can't be null here because getDimension always returns a float, defaulting
        // to 0f.
        cornerRadii = CornerRadii(cornerRadius!!)
        // Registered through super because the override below only stores the caller's listener.
        super.setOnCheckedChangeListener(object : OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                val oldIndex = checkedIndex
                checkedIndex = checkedId

                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener!!.onCheckedChanged(group, checkedId)
                }
            }
        })
    }

    // Picks the corner radii of a child from its position in the group.
    private inner class CornerRadii(private val radius: Float) {
        val checkedRes = R.drawable.yzwidget_radio_checked
        val uncheckedRes = R.drawable.yzwidget_radio_unchecked
        private val zero = 0f

        /**
         * GradientDrawable radii are four x/y pairs for top-left, top-right, bottom-right and
         * bottom-left, so firstRadii rounds the left side and lastRadii rounds the right side.
         */
        private val firstRadii = floatArrayOf(radius, radius, zero, zero, zero, zero, radius, radius)
        private val lastRadii = floatArrayOf(zero, zero, radius, radius, radius, radius, zero, zero)
        private val middleRadii = floatArrayOf(zero, zero, zero, zero, zero, zero, zero, zero)
        private val singleRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)

        /**
         * leftRadii rounds the two top corners and rightRadii the two bottom corners; they serve
         * the first and last child of a vertical group.
         */
        private val leftRadii = floatArrayOf(radius, radius, radius, radius, zero, zero, zero, zero)
        private val rightRadii = floatArrayOf(zero, zero, zero, zero, radius, radius, radius, radius)

        /**
         * Starting at -1 means the first updateRadii call is never skipped.
         */
        private var lastCount = -1
        private var lastIndex = -1

        private var currentRadii: FloatArray? = null

        private fun updateRadii(count: Int, index: Int) {
            // Recomputes only when the count or index changes; otherwise currentRadii stays as it
            // was.
            if (lastCount == count && lastIndex == index) {
                return
            }

            lastCount = count
            lastIndex = index

            // With three horizontal children, index 0 gets firstRadii, index 1 middleRadii and
            // index 2 lastRadii, while a lone child has all corners rounded.
            if (lastCount == 1) {
                currentRadii = singleRadii
            } else if (lastIndex == 0) {
                currentRadii = if (orientation == RadioGroup.HORIZONTAL) firstRadii else leftRadii
            } else if (lastIndex == lastCount - 1) {
                currentRadii = if (orientation == RadioGroup.HORIZONTAL) lastRadii else rightRadii
            } else {
                currentRadii = middleRadii
            }
        }

        fun getRadii(view: View): FloatArray? {
            updateRadii(childCount, indexOfChild(view))
            // Returns one of the arrays above instead of a new one.
            return currentRadii
        }
    }

    /**
     * An empty call leaves the existing tabs untouched.
     */
    fun setTab(vararg tabs: String) {
        if (tabs.isEmpty()) {
            return
        }

        // Forgets the old tabs' checked id, or check() below skips the new first tab that reuses it.
        clearCheck()
        removeAllViews()
        val count = tabs.size
        this.tabs.clear()
        for (index in 0 until count) {
            val view = LayoutInflater.from(context).inflate(R.layout.yzwidget_segment_tab_item, this, false) as RadioButton
            // Ids start at 1, so tabs "A","B","C" get ids 1, 2 and 3, and these ids reach the
            // checked-change listener.
            view.id = index + 1
            view.text = tabs[index]
            addView(view)
            if (index == 0) {
                // Checking after addView makes RadioGroup mark the first tab as checked and fire
                // the internal listener.
                check(view.id)
            }
        }

        // Styles the buttons only once all are added, because corner choice depends on the final
        // child count.
        updateChildren()
    }

    /**
     * Applies the same styling to buttons declared in XML.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        updateChildren()
    }

    fun setTintColor(color: Int) {
        tintColor = color
        updateChildren()
    }

    private fun updateChildren() {
        val count = super.getChildCount()
        var i = 0
        while (i < count) {
            val child = getChildAt(i)
            applyBackground(child)

            // Each child except the last gets a trailing margin of -borderWidth, so with 2px
            // borders each pair of neighbours overlaps by 2px and shows one shared border line.
            if (i != count - 1) {
                val lp = child.layoutParams as RadioGroup.LayoutParams
                // Fresh params copy only width, height and weight, so any other margins on the
                // child are replaced.
                val lp2 = RadioGroup.LayoutParams(lp.width, lp.height, lp.weight)
                if (orientation == RadioGroup.HORIZONTAL) {
                    lp2.setMargins(0, 0, -borderWidth, 0)
                } else {
                    lp2.setMargins(0, 0, 0, -borderWidth)
                }
                child.layoutParams = lp2
            }

            i++
        }
    }

    private fun applyBackground(view: View) {
        val checkedRes = cornerRadii!!.checkedRes
        val uncheckedRes = cornerRadii!!.uncheckedRes

        // States match in order, so a pressed but unchecked button hits the first entry and keeps
        // uncheckedTextColor; the drawable states below follow the same order.
        var stateList: ColorStateList =
                ColorStateList(arrayOf(intArrayOf(-android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(android.R.attr.state_checked)),
                        intArrayOf(uncheckedTextColor, checkedTextColor, checkedTextColor) )
        (view as Button).setTextColor(stateList)

        // mutate() gives this button its own drawable state, so setting its corner radii leaves
        // other drawables from the same resource unchanged; the cast throws if the resource isn't
        // a shape.
        val checked = resources.getDrawable(checkedRes).mutate() as GradientDrawable
        val unchecked = resources.getDrawable(uncheckedRes).mutate() as GradientDrawable

        val radii = cornerRadii!!.getRadii(view)
        checked.cornerRadii = radii
        unchecked.cornerRadii = radii

        val bg = StateListDrawable()
        bg.addState(intArrayOf(-android.R.attr.state_checked), unchecked)
        bg.addState(intArrayOf(android.R.attr.state_pressed), checked)
        bg.addState(intArrayOf(android.R.attr.state_checked), checked)
        // View.setBackground only exists from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.background = bg
        } else {
            view.setBackgroundDrawable(bg)
        }
    }


    /**
     * The framework still calls the constructor's forwarder, which records checkedIndex and then
     * calls the listener stored here.
     */
    override fun setOnCheckedChangeListener(listener: RadioGroup.OnCheckedChangeListener) {
        onCheckedChangeListener = listener
    }
}
