/*
 * Hosts the walkthrough: a ViewPager of GuidePageFragment pages with a circle indicator, plus a
 * path to the home screen. setupPager runs once GuideThroughFragment_ has bound pager and
 * indicator; each page reports its next-button taps back through onPageAction, which moves the
 * pager forward.
 */
package com.dornevik.mars.business.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dornevik.mars.business.main.HomeActivity_;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.view.tabIndicator.CircleIndicator;

public class GuideThroughFragment extends BaseFragment implements GuidePageFragment.PageActionListener {
    
    ViewPager pager;

    CircleIndicator indicator;
    
    void setupPager() {
        GuidePagerAdapter adapter = new GuidePagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive.
        pager.setOffscreenPageLimit(2);
        indicator.setViewPager(pager);
    }
    
    void goHome() {
        HomeActivity_.intentBuilder(getActivity()).start();
        
        finish();
    }

    @Override
    public void onPageAction(int pageIndex) {
        // Example: with 5 pages, an action from page 3 moves to page 4, while one from page 4, the
        // last, does nothing.
        if (pageIndex < pager.getAdapter().getCount() - 1) {
            pager.setCurrentItem(pageIndex + 1);
        }
    }

    private class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return GuidePageFragment.PAGE_KEYS.length;
        }

        @Override
        public Fragment getItem(int position) {
            return GuidePageFragment_.builder()
                    .withIndex(position)
                    .build()
                    .setPageListener(GuideThroughFragment.this);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the adapter can return a fragment restored by the FragmentManager
            // without calling getItem, so the listener, a plain field that is not saved with the
            // fragment, is set again here.
            Object item = super.instantiateItem(container, position);
            if (item instanceof GuidePageFragment) {
                ((GuidePageFragment) item).setPageListener(GuideThroughFragment.this);
            }
            return item;
        }
    }

    @Override
    public String getPageName() {
        return "GuideThroughFragment";
    }
}
