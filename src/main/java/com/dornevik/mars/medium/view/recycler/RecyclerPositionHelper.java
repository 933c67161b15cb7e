/*
 * Finds the adapter position of the first child of a RecyclerView that overlaps the layout
 * manager's padded visible area. It scans the laid-out children through an OrientationHelper
 * chosen by scroll direction. The layout manager is read once at construction, so the RecyclerView
 * should already have one set.
 */
package com.dornevik.mars.medium.view.recycler;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class RecyclerPositionHelper {

    final RecyclerView.LayoutManager layoutManager;

    final RecyclerView recyclerView;

    public RecyclerPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.layoutManager = recyclerView.getLayoutManager();
    }

    public int getItemCount() {
        // Reports zero items when no layout manager was set.
        return layoutManager == null ? 0 : layoutManager.getItemCount();
    }

    public int findFirstVisibleItemPosition() {
        View child = findOneVisibleChild(0,
                layoutManager.getChildCount(), false, true);
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }

    /**
     * Walks the children from {@code fromIndex} towards {@code toIndex} and returns the first one
     * inside the visible area; if only partly visible children are found, the first of them may be returned.
     */
    View findOneVisibleChild(int fromIndex, int toIndex, boolean completelyVisible,
                                     boolean acceptPartiallyVisible) {
        OrientationHelper helper;
        // Vertical scrolling measures along y; anything else, including a manager that scrolls
        // neither way, measures along x.
        if (layoutManager.canScrollVertically()) {
            helper = OrientationHelper.createVerticalHelper(layoutManager);
        } else {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        final int start = helper.getStartAfterPadding();
        final int end = helper.getEndAfterPadding();
        // The step sign lets callers scan backwards, for example from childCount - 1 to -1;
        // toIndex itself is never visited.
        final int next = toIndex > fromIndex ? 1 : -1;
        View partiallyVisible = null;
        for (int i = fromIndex; i != toIndex; i += next) {
            final View child = layoutManager.getChildAt(i);
            final int childStart = helper.getDecoratedStart(child);
            final int childEnd = helper.getDecoratedEnd(child);
            // Overlap test: with start 0 and end 1000, a child spanning 950 to 1100 passes, while
            // one spanning 1000 to 1100 does not.
            if (childStart < end && childEnd > start) {
                if (completelyVisible) {
                    if (childStart >= start && childEnd <= end) {
                        return child;
                    } else if (acceptPartiallyVisible && partiallyVisible == null) {
                        partiallyVisible = child;
                    }
                } else {
                    return child;
                }
            }
        }
        return partiallyVisible;
    }

}
