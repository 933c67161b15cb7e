package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A line between the rows of a list: [size] px thick, in [color], inset by [paddingStart] and
 * [paddingEnd]. For a vertical list (orientation 1) it lies below each row but the last; for a
 * horizontal one (0) it stands right of each column but the last.
 */
class DividerDecoration private constructor(
        private val size: Int,
        private val color: Int,
        private val paddingStart: Int,
        private val paddingEnd: Int,
        private val orientation: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = this@DividerDecoration.color }

    private fun isLast(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        return position == RecyclerView.NO_POSITION || position == (parent.adapter?.itemCount ?: 0) - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0)
        } else if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, size)
        } else {
            outRect.set(0, 0, size, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent)) continue
            if (orientation == VERTICAL) {
                val top = child.bottom.toFloat()
                c.drawRect((parent.paddingLeft + paddingStart).toFloat(), top,
                        (parent.width - parent.paddingRight - paddingEnd).toFloat(), top + size, paint)
            } else {
                val left = child.right.toFloat()
                c.drawRect(left, (parent.paddingTop + paddingStart).toFloat(),
                        left + size, (parent.height - parent.paddingBottom - paddingEnd).toFloat(), paint)
            }
        }
    }

    open class DividerDecorationBuilder(private val context: Context) {
        private var size = 1
        private var color = 0xFFE5E5E5.toInt()
        private var paddingStart = 0
        private var paddingEnd = 0
        private var orientation = VERTICAL

        fun setSize(size: Int) = apply { this.size = size }
        fun setDividerHeight(height: Int) = setSize(height)
        fun setHeight(height: Int) = setSize(height)
        fun size(size: Int) = setSize(size)

        fun setColorRes(@ColorRes colorRes: Int) = apply { color = ContextCompat.getColor(context, colorRes) }
        fun color(@ColorRes colorRes: Int) = setColorRes(colorRes)

        fun setPadding(start: Int, end: Int) = apply {
            paddingStart = start
            paddingEnd = end
        }

        fun setOrientation(orientation: Int) = apply { this.orientation = orientation }

        fun build() = DividerDecoration(size, color, paddingStart, paddingEnd, orientation)
    }

    class Builder(context: Context) : DividerDecorationBuilder(context)

    companion object {
        private const val VERTICAL = 1
    }
}
