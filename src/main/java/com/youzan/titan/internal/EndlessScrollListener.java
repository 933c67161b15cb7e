/*
 * Requests another page when a RecyclerView comes to rest showing its last item. onScrolled
 * records the last visible adapter position, and onScrollStateChanged checks that position against
 * the item count. It uses loadMoreEnabled and previousItemCount so onLoadMore fires once per item
 * count, then passes every state to onStateChanged.
 */
package com.youzan.titan.internal;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private boolean needsRefresh = false;
    private int lastVisiblePosition;

    public int previousItemCount = 0;

    /**
     * True while a load requested through onLoadMore is awaited; the next change in item count
     * sets it back to false, which re-arms the end-of-list check.
     */
    public boolean loadMoreEnabled = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // GridLayoutManager extends LinearLayoutManager, so it is matched first; both give a
        // single last visible position.
        if(layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            this.lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
        } else if(layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        } else if(layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Each span ends at its own position, so the largest one counts: spans ending at 10,
            // 12 and 11 give 12.
            int columns = staggeredGridLayoutManager.getSpanCount();
            int[] lastVisiblePositions = new int[columns];
            staggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);
            lastVisiblePosition = ArrayUtils.max(lastVisiblePositions);
        }else {
            throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        int childCount = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();

        // The item count changed, so the previous load has finished
        if(loadMoreEnabled && itemCount != previousItemCount) {
            loadMoreEnabled = false;
            previousItemCount = itemCount;
        }

        // We are at the end, notify that we need more data
        if(!loadMoreEnabled && childCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE &&
                lastVisiblePosition >= itemCount - 1) {
            // Example: with 20 items and previousItemCount 0, the first state change records 20
            // and clears the flag. Stopping idle with position 19 visible sets the flag and loads.
            // Further stops while the count stays 20 skip both blocks, so there is no second
            // request until the count changes.
            loadMoreEnabled = true;
            onLoadMore();
        }

        // Optionally refresh data every time we finish scrolling
        boolean refresh = newState != RecyclerView.SCROLL_STATE_IDLE;
        if(needsRefresh && !refresh && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        onStateChanged(newState);
    }

    /**
     * Called when its time to load more data
     */
    public abstract void onLoadMore();

    /**
     * Called whenever the state of scrolling changes
     * @param newState
     */
    public abstract void onStateChanged(int newState);
}
