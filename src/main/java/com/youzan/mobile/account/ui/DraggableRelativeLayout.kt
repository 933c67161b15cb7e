/*
 * A RelativeLayout that the user drags horizontally. It moves by translationX only, and stays
 * inside its parent's width. ACTION_DOWN records the start point and bounds, ACTION_MOVE shifts
 * and clamps the view, and ACTION_UP or ACTION_CANCEL ends the drag. The listener hears about each
 * of these phases. While sliding is forbidden, every touch is consumed and nothing moves.
 */
package com.youzan.mobile.account.ui

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.RelativeLayout

class DraggableRelativeLayout : RelativeLayout {

    private var dragListener: SlideSquareFragment.DragListener? = null
    private var startMoveX: Float = 0f
    private var canSlide: Boolean = true
    /**
     * Stays -1 until the first ACTION_DOWN sets it.
     */
    private var viewWidth: Float = -1f
    /**
     * Largest allowed translation, set on ACTION_DOWN as the parent width minus this view's width,
     * for example 1000 - 100 = 900.
     */
    private var xMax: Float = -1f


    fun forbidSliding() {
        canSlide = false
    }
    fun resumeSliding() {
        canSlide = true
    }

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    fun setOnDragListener(listener: SlideSquareFragment.DragListener) {
        dragListener = listener
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.onTouchEvent(event)
        }
        // Returning true consumes the event, so super and the listener never see it.
        if (canSlide == false) {
            return true
        }
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                startMoveX = event.x
                viewWidth = width.toFloat()
                // Assumes the parent is a ViewGroup; the bound is recomputed on each new touch, so
                // layout changes between drags are picked up.
                xMax = (parent as ViewGroup).width.toFloat() - width
                dragListener?.startDrag()
                // Claiming ACTION_DOWN is what makes the later move and up events arrive here.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val isRight = event.x > startMoveX
                // x is left plus translationX, so these checks ignore movement that pushes further
                // past either edge.
                if (x < 0 && !isRight) {
                    return true
                }
                if (x > xMax && isRight) {
                    return true
                }
                // Clamp the new offset to the range [0, xMax]
                var targetX = x + (event.x - startMoveX) - left
                if (targetX < 0) {
                    targetX = 0f
                } else if (targetX in 0f..xMax) {
                    // already within range
                } else {
                    targetX = xMax
                }
                translationX = targetX
                // The listener receives the clamped translation, not the raw finger position.
                dragListener?.drag(translationX)
                return true
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // After notifying, falls through so super handles the up or cancel.
                dragListener?.endDrag()
            }
        }
        return super.onTouchEvent(event)
    }
}
