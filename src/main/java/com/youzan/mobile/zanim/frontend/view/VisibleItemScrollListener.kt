/*
 * Reports the range of completely visible positions to a callback each time a scroll settles to
 * idle. At the first dragging or settling event of a scroll, it records the range that was
 * completely visible. On idle, if a drag took place, it reports the min and max across the start
 * and end ranges, for example start 0..5 and end 10..15 gives 0..15. If there was no drag, it
 * reports only the end range.
 */
package com.youzan.mobile.zanim.frontend.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log

internal class VisibleItemScrollListener(
        private val visibleListener: (firstPosition: Int, lastPosition: Int) -> Unit)
    : RecyclerView.OnScrollListener() {
    /**
     * Ensures the start range is recorded once per scroll; it is reset on idle.
     */
    private var scrollCaptured = false
    private var isDragging = false
    private var firstVisiblePosition = -1
    private var lastVisiblePosition = -1
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                Log.i("admin", "SCROLL_STATE_IDLE")
                // The cast throws if the RecyclerView uses any other layout manager.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                val visiblePositions = arrayOf(firstVisibleItemPosition, lastVisibleItemPosition, lastVisiblePosition, firstVisiblePosition)
                val minPosition: Int
                val maxPosition: Int
                // Any -1 (no completely visible item) among the four values makes min -1.
                minPosition = if (isDragging) visiblePositions.min() ?: -1 else Math.min(firstVisibleItemPosition, lastVisibleItemPosition)
                maxPosition = if (isDragging) visiblePositions.max() ?: -1 else Math.max(firstVisibleItemPosition, lastVisibleItemPosition)
                visibleListener.invoke(minPosition, maxPosition)
                scrollCaptured = false
                isDragging = false
            }
            RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                Log.i("admin", "SCROLL_STATE_DRAGGING or SCROLL_STATE_SETTLING")
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isDragging = true
                }
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Remember the visible range only once, when the scroll starts.
                if (!scrollCaptured && layoutManager.itemCount != 0) {
                    scrollCaptured = true
                    firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                    lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
                } else {
                    // Later dragging or settling events, and events while the list is empty,
                    // return here without calling super. Scrolls over an empty list leave
                    // scrollCaptured false, so the next event tries again.
                    return
                }
            }
        }
        super.onScrollStateChanged(recyclerView, newState)
    }

}
