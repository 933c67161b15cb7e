/*
 * Marker type for tab strips that follow a ViewPager's page change events.
 */
package com.dornevik.mars.medium.view.tabIndicator;

import android.support.v4.view.ViewPager;

public interface TabIndicator extends ViewPager.OnPageChangeListener {
}
