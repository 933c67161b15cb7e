/*
 * Grid layout manager that always reports it cannot scroll vertically, so the RecyclerView using
 * it does no vertical scrolling of its own. Both constructors pass straight to GridLayoutManager,
 * and horizontal scrolling keeps its inherited rule.
 */
package com.dornevik.mars.business.search.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class NotScrollGridLayoutManager extends GridLayoutManager {


    public NotScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NotScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
