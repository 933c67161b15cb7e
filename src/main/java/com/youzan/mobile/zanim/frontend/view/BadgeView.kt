package com.youzan.mobile.zanim.frontend.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity

/**
 * A red round badge showing an unread count; counts above 99 show as "99+".
 */
class BadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = 10f
        background = GradientDrawable().apply {
            cornerRadius = 100f
            setColor(Color.parseColor("#F44336"))
        }
    }

    fun setBadgeCount(count: Int) {
        text = if (count > 99) "99+" else count.toString()
    }
}
