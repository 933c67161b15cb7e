// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the container's services for headers and footers; not the vendor's code.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {

    RefreshKernel requestRemeasureHeightFor(RefreshInternal internal);
}
