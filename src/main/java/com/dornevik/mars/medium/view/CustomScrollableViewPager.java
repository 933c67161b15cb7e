package com.dornevik.mars.medium.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the tabbed pages (discover tabs).
 */
public class CustomScrollableViewPager extends ViewPager {

    public CustomScrollableViewPager(Context context) {
        super(context);
    }

    public CustomScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
