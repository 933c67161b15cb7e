// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): what the container drives in a header or footer; not the vendor's code.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {

    View getView();

    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Refreshing or loading has started. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Refreshing or loading is over; returns how long (ms) the finished look stays. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
