/*
 * Paints divider lines between RecyclerView rows and reserves room for them. getItemOffsets adds
 * the divider's intrinsic height below each item, or its width to the right in any other
 * orientation. onDraw paints into that gap, but only for vertical lists. Both do nothing until
 * setDivider supplies a drawable.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

class DividerItemDecoration(private val context: Context, private var orientation: Int) : RecyclerView.ItemDecoration() {

    private var divider: Drawable? = null

    private val VERTICAL_LIST = LinearLayoutManager.VERTICAL
    private val TAG = "DividerItem"
    private val ATTRS = intArrayOf()
    private val mBounds = Rect()

    fun setDivider(divider: Drawable) {
        this.divider = divider
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null || divider == null) {
            return
        }
        if (orientation == VERTICAL_LIST) {
            drawDividers(c, parent)
        }
    }

    // Draws a divider below every child except the last one
    private fun drawDividers(c: Canvas, parent: RecyclerView) {
        c.save()
        val left: Int
        val right: Int

        // With clipToPadding on, lines span only the padded width and are clipped so they stay out
        // of the top and bottom padding.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            c.clipRect(left, parent.paddingTop, right,
                    parent.height - parent.paddingBottom)
        } else {
            left = 0
            right = parent.width
        }

        val childCount = parent.childCount
        // Covers indices 0 through childCount minus 2, so 5 children give indices 0 to 3 and four
        // dividers.
        for (i in 0..childCount - 1 - 1) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, mBounds)
            // Decorated bounds include the reserved bottom offset, so a bottom of 200 with a 2px
            // divider fills 198 to 200. Adding translationY keeps the line under a child that is
            // animating.
            val bottom = mBounds.bottom + Math.round(child.translationY)
            val top = bottom - divider!!.intrinsicHeight
            divider!!.setBounds(left, top, right, bottom)
            divider!!.draw(c)
        }
        c.restore()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0)
            return
        }
        if (orientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, divider!!.intrinsicHeight)
        } else {
            outRect.set(0, 0, divider!!.intrinsicWidth, 0)
        }
    }
}
