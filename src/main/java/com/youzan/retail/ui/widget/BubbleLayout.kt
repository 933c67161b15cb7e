package com.youzan.retail.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A rounded bubble with a triangular arrow on one side (direction 1 left, 2 top, 3 right,
 * 4 bottom); offsetX / offsetY move the arrow from the middle of its side. Children sit inside the
 * bubble.
 */
class BubbleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val rect = RectF()
    private var bubbleColor = Color.WHITE
    private var triangleHeight = (8 * resources.displayMetrics.density).toInt()
    private var direction = 2
    private var offsetX = 0f
    private var offsetY = 0f
    private val radius = 4 * resources.displayMetrics.density

    init {
        setWillNotDraw(false)
        applyPadding()
    }

    fun setBubbleColor(color: Int) {
        bubbleColor = color
        invalidate()
    }

    fun setTriangleHeight(height: Int) {
        triangleHeight = height
        applyPadding()
    }

    fun setDirection(direction: Int) {
        this.direction = direction
        applyPadding()
    }

    fun setOffsetX(offsetX: Float) {
        this.offsetX = offsetX
        invalidate()
    }

    fun setOffsetY(offsetY: Float) {
        this.offsetY = offsetY
        invalidate()
    }

    private fun applyPadding() {
        setPadding(if (direction == 1) triangleHeight else 0, if (direction == 2) triangleHeight else 0,
                if (direction == 3) triangleHeight else 0, if (direction == 4) triangleHeight else 0)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val t = triangleHeight.toFloat()
        rect.set(if (direction == 1) t else 0f, if (direction == 2) t else 0f,
                if (direction == 3) w - t else w, if (direction == 4) h - t else h)
        paint.color = bubbleColor
        canvas.drawRoundRect(rect, radius, radius, paint)
        path.reset()
        val cx = w / 2 + offsetX
        val cy = h / 2 + offsetY
        when (direction) {
            1 -> { path.moveTo(0f, cy); path.lineTo(t, cy - t); path.lineTo(t, cy + t) }
            2 -> { path.moveTo(cx, 0f); path.lineTo(cx - t, t); path.lineTo(cx + t, t) }
            3 -> { path.moveTo(w, cy); path.lineTo(w - t, cy - t); path.lineTo(w - t, cy + t) }
            else -> { path.moveTo(cx, h); path.lineTo(cx - t, h - t); path.lineTo(cx + t, h - t) }
        }
        path.close()
        canvas.drawPath(path, paint)
        super.onDraw(canvas)
    }
}
