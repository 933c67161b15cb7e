/*
 * Reports itself focused whenever maxLines is 1, so TextView's marquee ellipsize keeps scrolling
 * without real focus; otherwise normal focus applies.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * <p>描述：文本跑马灯模式所用的TextView</p>
 */
class NoticeBarTextView : TextView {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun isFocused(): Boolean {
        return if (maxLines == 1) {
            true
        } else super.isFocused()
    }
}
