package com.youzan.mobile.zanim.picker.util

import android.graphics.drawable.Drawable
import android.widget.TextView

/**
 * Puts a drawable beside a text view's text (the folder title's up/down arrow, the duration
 * label's icon). [position] is the compound drawable slot: 0 left, 1 top, 2 right, 3 bottom.
 */
object ArrowAnimator {

    @JvmStatic
    fun applyDrawable(textView: TextView, drawable: Drawable, position: Int) {
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val drawables = arrayOfNulls<Drawable>(4)
        drawables[position] = drawable
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
    }

    /**
     * Swaps the arrow of the folder title when the folder list opens or closes.
     */
    @JvmStatic
    fun animate(textView: TextView, drawable: Drawable, position: Int) {
        applyDrawable(textView, drawable, position)
    }
}
