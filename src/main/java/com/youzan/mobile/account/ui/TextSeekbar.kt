/*
 * A seek bar that paints a fixed hint string centred across its own area, then lets the normal
 * seek bar draw its track and thumb on top of that text.
 */
package com.youzan.mobile.account.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.AppCompatSeekBar
import android.util.AttributeSet

class TextSeekbar : AppCompatSeekBar {

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private lateinit var textPaint: Paint

    private fun init() {
        textPaint = Paint()
        textPaint.textAlign = Paint.Align.CENTER
        // 16 dp converted to pixels for the current screen density.
        textPaint.textSize = DensityUtils.dp2px(getContext(), 16f).toFloat()
        textPaint.isAntiAlias = true
        textPaint.color = Color.parseColor("#323233")
    }

    override fun onDraw(canvas: Canvas?) {
        val fm = textPaint.fontMetrics
        // Baseline that centres the glyph box vertically. With height 100, top -15 and bottom 4
        // this gives 50 + 7.5 - 2 = 55.5, truncated to 55.
        val textY = (height / 2 - fm.top / 2 - fm.bottom / 2).toInt()
        canvas?.drawText("向右滑动滑块填充拼图", (width / 2).toFloat(), textY.toFloat(), textPaint)
        // Calling super after drawText puts the track and thumb above the text.
        super.onDraw(canvas)
    }
}
