/*
 * Lays out tool views in a grid where every child added through addView(View) gets an equal column
 * weight and a 10 dp top margin.
 */
package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.support.v7.widget.GridLayout
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/**
 * Grid of input tools; each added child takes an equal column weight and a top margin.
 */
class InputToolboxView : GridLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    override fun addView(child: View) {
        val lp = child.layoutParams
        // Only GridLayout.LayoutParams can carry the column spec set below; a child without params
        // gets the grid's defaults.
        if (lp != null && lp !is LayoutParams) {
            throw IllegalArgumentException("Should use GridLayout.LayoutParams")
        }

        val layoutParam = (if (lp == null) generateDefaultLayoutParams() else lp) as LayoutParams
        // An UNDEFINED start with weight 1 lets the grid place each child in the next cell and
        // share spare width equally.
        layoutParam.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
        layoutParam.topMargin = dpToPx(10f)

        // A view can have only one parent, so it is detached before being added here.
        if (child.parent != null) {
            (child.parent as ViewGroup).removeView(child)
        }
        super.addView(child, layoutParam)
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    private fun dpToPx(dp: Float): Int {
        val r = resources
        return (dp * r.displayMetrics.density + 0.5f).toInt()
    }
}
