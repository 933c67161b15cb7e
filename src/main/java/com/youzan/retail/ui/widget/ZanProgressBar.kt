package com.youzan.retail.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A small spinning progress ring: a full ring in the cycle colour and a quarter arc in the
 * progress colour, turning once every `time` milliseconds while shown.
 */
class ZanProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val bounds = RectF()
    private var time: Long = 1000L
    private var cycleColor: Int = Color.LTGRAY
    private var progressColor: Int = Color.WHITE
    private var startTime = System.currentTimeMillis()

    fun setTime(time: Long) {
        this.time = if (time > 0) time else 1000L
        invalidate()
    }

    fun setCycleColor(color: Int) {
        this.cycleColor = color
        invalidate()
    }

    fun setProgressColor(color: Int) {
        this.progressColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = Math.max(2f, Math.min(width, height) / 10f)
        paint.strokeWidth = stroke
        bounds.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        paint.color = cycleColor
        canvas.drawArc(bounds, 0f, 360f, false, paint)
        val angle = ((System.currentTimeMillis() - startTime) % time) * 360f / time
        paint.color = progressColor
        canvas.drawArc(bounds, angle - 90f, 90f, false, paint)
        if (visibility == View.VISIBLE) {
            postInvalidateOnAnimation()
        }
    }
}
