/*
 * Shows one tab per page of a PagerAdapter and keeps the tab of the ViewPager's current page
 * selected. It listens to the pager for page changes, passes every event on to an optional
 * external listener, and rebuilds all tabs when the adapter reports a data change. Tab clicks
 * notify a click listener and then move the pager. A pager must be bound with setViewPager before
 * setCurrentItem is called, and without a pager no tab gets marked selected.
 */
package com.dornevik.mars.medium.view.tabIndicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class TabPageIndicator extends LinearLayout implements TabIndicator {

    private PagerAdapter mAdapter;

    /**
     * Any adapter change discards and recreates every tab rather than updating single children.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            refreshTabViews();
        }
    };

    public interface OnIndicatorClickListener {
        void onIndicatorClick(int position);
    }

    private OnIndicatorClickListener mIndicatorClickListener;

    private ViewPager.OnPageChangeListener mPageListener;

    private ViewPager mViewPager;

    /**
     * Page index of each child tab, in child order.
     */
    private final ArrayList<Integer> mTabPositions = new ArrayList<Integer>();

    public TabPageIndicator(Context context) {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, 0);
    }

    public void setViewPager(ViewPager viewPager, int initialPosition) {
        if (viewPager == null) throw new IllegalArgumentException("viewPager cannot be null");

        // Unhooks from a previous pager so its page events stop reaching this strip.
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(this);
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        // Moving the pager before refreshTabViews lets the rebuild mark the initial page's tab.
        mViewPager.setCurrentItem(initialPosition);

        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mDataSetObserver);
        mAdapter = viewPager.getAdapter();
        // The pager must already hold an adapter; a null one makes this call throw.
        mAdapter.registerDataSetObserver(mDataSetObserver);
        refreshTabViews();
    }

    /**
     * Usable without a pager: tabs are built, but updateSelectedItem then returns early and none
     * is selected.
     */
    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mDataSetObserver);
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataSetObserver);
        refreshTabViews();
    }

    public void setIndicatorClickListener(OnIndicatorClickListener onIndicatorClickListener) {
        mIndicatorClickListener = onIndicatorClickListener;
    }

    protected PagerAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Overridable hook; a subclass returning null leaves that page without a tab.
     */
    protected View createTabIndicatorItem(int position) {
        TabIndicatorItem itemView = new TabIndicatorItem(getContext());
        itemView.setTitle(getAdapter().getPageTitle(position));
        return itemView;
    }

    private void refreshTabViews() {
        removeAllViews();
        mTabPositions.clear();
        final PagerAdapter adapter = mAdapter;
        // An empty adapter leaves the strip with no children.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tab = createTabIndicatorItem(position);

            if (tab != null) {
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIndicatorClickListener != null) {
                            mIndicatorClickListener.onIndicatorClick(position);
                        }

                        if (mViewPager != null) {
                            // Tapping the current tab again fires no onPageSelected, so the tab is
                            // marked selected directly instead.
                            if (mViewPager.getCurrentItem() != position) {
                                mViewPager.setCurrentItem(position);
                            } else {
                                tab.setSelected(true);
                            }
                        }
                    }
                });
                // Records the page for this child; if page 1 of four is skipped, children 0, 1 and
                // 2 map to pages 0, 2 and 3.
                mTabPositions.add(position);
                // With weight 1 on each tab, leftover space along the layout's orientation is
                // shared equally among the tabs.
                addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
            }
        }
        updateSelectedItem();
    }

    /**
     * 更新选中标签状态
     */
    protected void updateSelectedItem() {
        if (mViewPager == null) return;

        final int current = mViewPager.getCurrentItem();
        // Child i is the tab for page mTabPositions.get(i).
        for (int i = 0; i < mTabPositions.size(); i++) {
            View childView = getChildAt(i);
            if (childView != null) {
                // The Integer unboxes here, so the comparison is by value.
                childView.setSelected((mTabPositions.get(i) == current));
            }
        }
    }

    public void setCurrentItem(int position) {
        if (mViewPager == null) throw new IllegalStateException("ViewPager has not been bound.");

        // The selected tab is updated later through onPageSelected, not here.
        mViewPager.setCurrentItem(position);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageListener = listener;
    }

    public void notifyDataSetChanged() {
        // Only redraws; tabs are rebuilt only through the adapter's DataSetObserver.
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPageListener != null) {
            mPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mPageListener != null) {
            mPageListener.onPageSelected(position);
        }
        // Selection is refreshed after the external listener has seen the event.
        updateSelectedItem();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mPageListener != null) {
            mPageListener.onPageScrollStateChanged(state);
        }
    }

}
