/*
 * Reads true only while the layout's state is exactly RefreshState.Refreshing.
 */
package com.youzan.mobile.zanim.util

import com.scwang.smartrefresh.layout.constant.RefreshState
import com.youzan.retail.ui.widget.YzRefreshLayout

val YzRefreshLayout.isRefreshing: Boolean
    get() = (state === RefreshState.Refreshing)
