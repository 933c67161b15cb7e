/*
 * A tab indicator that draws each tab as a TopIndicatorItem, titled with the adapter's page title
 * for that position.
 */
package com.dornevik.mars.business.user.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dornevik.mars.medium.view.tabIndicator.TabPageIndicator;

public class TopIndicator extends TabPageIndicator {

    public TopIndicator(Context context) {
        super(context);
    }

    public TopIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createTabIndicatorItem(int position) {
        // Assumes an adapter is already set, because getAdapter() is dereferenced for every tab
        // item created.
        TopIndicatorItem topIndicatorItem = new TopIndicatorItem(getContext());
        topIndicatorItem.setTitle(getAdapter().getPageTitle(position));
        return topIndicatorItem;
    }
}
