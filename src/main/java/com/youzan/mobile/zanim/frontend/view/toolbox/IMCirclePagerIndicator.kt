package com.youzan.mobile.zanim.frontend.view.toolbox

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View

/**
 * One dot per page of the attached ViewPager, the current page's dot drawn darker.
 */
class IMCirclePagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private var viewPager: ViewPager? = null
    private val radius = 3 * resources.displayMetrics.density
    private val gap = 8 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                invalidate()
            }
        })
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val pager = viewPager ?: return
        val count = pager.adapter?.count ?: 0
        if (count == 0) return
        val totalWidth = (count - 1) * gap
        var x = (width - totalWidth) / 2
        val y = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == pager.currentItem) Color.parseColor("#666666") else Color.parseColor("#CCCCCC")
            canvas.drawCircle(x, y, radius, paint)
            x += gap
        }
    }
}
