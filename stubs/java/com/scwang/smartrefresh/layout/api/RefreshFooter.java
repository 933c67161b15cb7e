// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the view below the content; not the vendor's code.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
