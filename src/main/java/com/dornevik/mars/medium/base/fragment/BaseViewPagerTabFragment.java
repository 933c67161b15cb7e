/*
 * Hosts a list of BaseFragment pages in a ViewPager supplied by the subclass and reports page
 * visibility for tracking. setViewPager builds the adapter once the fragment is added, retrying
 * once after 100 ms if it is not; addFragment and getFragment depend on that adapter existing. A
 * page change marks the new page visible and the previous one hidden, and visibility hints sent to
 * this fragment are passed on to the current page. The fragment stays registered with the event
 * bus from attach to detach.
 */
package com.dornevik.mars.medium.base.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dornevik.mars.medium.util.EventBusUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewPagerTabFragment extends BaseFragment {


    private ViewPager viewPager;
    private FragmentListPagerAdapter pagerAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBusUtils.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusUtils.unregister(this);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Until the fragment is added its child fragment manager cannot be used, so initialization
        // is posted on the pager instead. initAdapter checks again and does nothing if the
        // fragment is still not added.
        if (isAdded()) {
            initAdapter();
        } else if (this.viewPager != null) {
            this.viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initAdapter();
                }
            }, 100);
        }
    }

    private void initAdapter() {
        if (!isAdded()) return;
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Moving from page 0 to page 2 marks item 2 visible and item 0 hidden, then
                    // records 2 as the previous page; previousPosition starts at 0.
                    currentPosition = position;
                    ((com.dornevik.mars.medium.base.fragment.BaseFragment) pagerAdapter.getItem(position)).onFragmentVisibleHint(true);
                    ((com.dornevik.mars.medium.base.fragment.BaseFragment) pagerAdapter.getItem(previousPosition)).onFragmentVisibleHint(false);
                    previousPosition = position;
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onFragmentVisibleHint(boolean isVisible) {
        // Because getPageName returns an empty string, the base call returns before tracking, so
        // only the current child page is tracked.
        super.onFragmentVisibleHint(isVisible);
        try {
            if (pagerAdapter != null)
                ((com.dornevik.mars.medium.base.fragment.BaseFragment)pagerAdapter.getItem(currentPosition)).onFragmentVisibleHint(isVisible);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    private int previousPosition;
    private int currentPosition;

    public class FragmentListPagerAdapter extends FragmentPagerAdapter {

        private List<com.dornevik.mars.medium.base.fragment.BaseFragment> fragments = new ArrayList<>();

        public FragmentListPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void addFragment(com.dornevik.mars.medium.base.fragment.BaseFragment fragment) {
            fragments.add(fragment);
            // Notifying the adapter lets the pager pick up the new page count.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            try {
                return fragments.get(position);
            } catch (IndexOutOfBoundsException e) {
                return null;
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab label is the page's title, set through setTitle on the child.
            return fragments.get(position).getTitle();
        }
    }

    protected Fragment getFragment(int position){
        return pagerAdapter.getItem(position);
    }
    protected void addFragment(BaseFragment f) {

        pagerAdapter.addFragment(f);
    }
    @Override
    public String getPageName() {
        return "";
    }
}
