/*
 * Dims a LinearLayout to 0.7 alpha during a touch press and restores full opacity on up or cancel,
 * logging each touch event at info level.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.widget.LinearLayout

class ZanLinearLayout : LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
            defStyleAttr)

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        Log.i("ZanLinearLayout", "onTouchEvent: ")
        when (event!!.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> alpha = 0.7f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> alpha = 1.0f
        }
        // The base handler's return value, which depends on whether the view is clickable, decides
        // whether move and up events follow the down event.
        return super.onTouchEvent(event)
    }
}
