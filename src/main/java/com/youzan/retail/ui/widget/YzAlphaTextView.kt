/*
 * Dims the text to 70% opacity while a finger is down or moving on it and restores full opacity on
 * release or cancel. Every event still goes on to TextView, so clicks work as usual.
 */
package com.youzan.retail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView

class YzAlphaTextView : TextView {
    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Being clickable makes TextView claim the down event, so the move, up and cancel events
        // also arrive here.
        isClickable = true
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                // Dims while pressed; full opacity returns on ACTION_UP or ACTION_CANCEL.
                alpha = 0.7f
            }
            MotionEvent.ACTION_MOVE -> {
                alpha = 0.7f
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                alpha = 1f
            }
        }
        return super.onTouchEvent(event)
    }
}
