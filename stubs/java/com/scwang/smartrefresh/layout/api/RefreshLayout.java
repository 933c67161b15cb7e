// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the refresh container as seen by listeners and headers; not the vendor's code.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshLayout {

    RefreshState getState();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
