/*
 * A SwipeRefreshLayout that leaves mostly horizontal drags to its child and can take its scroll-up
 * check from a callback. onInterceptTouchEvent records where each gesture starts. Once a move goes
 * sideways past the touch slop, it stops intercepting until the next down, up or cancel.
 */
package com.youzan.mobile.support.impl.web.web.component

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

class EbizWebSwipeRefreshLayout(context: Context, attrs:AttributeSet) : SwipeRefreshLayout(context,attrs) {
    interface CanChildScrollUpCallback {
        fun canScrollUp(): Boolean
    }

    private var initialY: Float = 0.toFloat()
    private var initialX: Float = 0.toFloat()
    // Set once a horizontal drag is detected, so the gesture is left to the child
    private var dragging = false
    private val touchSlop: Int

    /**
     * When set, decides canChildScrollUp in place of the default check
     */
    private var canChildScrollUpCallback: CanChildScrollUpCallback? = null

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }

    fun setCanChildScrollUpCallback(canChildScrollUpCallback: CanChildScrollUpCallback) {
        this.canChildScrollUpCallback = canChildScrollUpCallback
    }

    /**
     * Without a callback the default SwipeRefreshLayout check applies; with one, a pull starts a
     * refresh only while the callback returns false.
     */
    override fun canChildScrollUp(): Boolean {
        return when {
            canChildScrollUpCallback != null -> {
                canChildScrollUpCallback!!.canScrollUp()
            }
            else -> super.canChildScrollUp()
        }
    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                initialY = ev.y
                initialX = ev.x
                dragging = false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    return false
                }

                val y = ev.y
                val x = ev.x
                val xd = Math.abs(x - initialX)
                val yd = Math.abs(y - initialY)

                // Example: with a slop of 16 px, a move of 20 px sideways and 5 px down marks the
                // drag horizontal, while a move of 10 px sideways stays with the refresh logic.
                if (xd > touchSlop && xd > yd) {
                    dragging = true
                    return false
                }
            }
        }

        // Down, up, cancel and vertical moves still reach the base class, so the refresh gesture
        // keeps its own state.
        return super.onInterceptTouchEvent(ev)
    }
}
