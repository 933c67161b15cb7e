/*
 * Hosts three goods-record tabs in a ViewPager with a top indicator: viewed, bought and collected
 * goods. Each indicator tap sends an open_like_tab event naming the tab. selectTab maps a tab name
 * to an index. If the pager is not ready, it stores the name in mPendingTab, and onViewCreated
 * applies it after adding the pages.
 */
package com.dornevik.mars.business.user.record.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.business.user.record.view.TopIndicator;
import com.dornevik.mars.medium.base.fragment.BaseViewPagerTabFragment;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.view.tabIndicator.TabPageIndicator;

import java.util.HashMap;

public class UserGoodsRecordFragment extends BaseViewPagerTabFragment {

    /**
     * Tab name waiting for the pages to exist. It is cleared to an empty string once applied.
     */
    private String mPendingTab ;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up the pager and links the indicator here, so onViewCreated can add pages to it.
        View view = inflater.inflate(R.layout.frag_user_goods_record, null);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        setViewPager(viewPager);
        setNeedBar(false);
        // A limit of 2 keeps all three tabs alive as the user swipes between them.
        viewPager.setOffscreenPageLimit(2);
        ((TopIndicator) view.findViewById(R.id.indicator)).setViewPager(viewPager);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pages are added in the same order the index checks below and selectTab use: 0 viewed, 1
        // bought, 2 collected.
        addFragment(UserViewedGoodsFragment_.builder().build().setTitle(R.string.title_user_viewed));
        addFragment(UserGoodsBoughtFragment_.builder().build().setTitle(R.string.title_user_bought));
        addFragment(UserGoodsCollectionFragment_.builder().build().setTitle(R.string.title_collection));

        ((TopIndicator) view.findViewById(R.id.indicator)).setIndicatorClickListener(new TabPageIndicator.OnIndicatorClickListener() {
            @Override
            public void onIndicatorClick(int index) {
                String title;
                if(index == 0) {
                    title = "goods_view";
                }
                else if(index == 1) {
                    title = "goods_buy";
                }
                else if(index == 2) {
                    title = "goods_collect";
                }
                else {
                    // Indexes beyond the three tabs send no event.
                    return;
                }

                HashMap<String, String> extra = new HashMap<>();
                extra.put("title", title);
                Tracker.trackEvent(getActivity(), "open_like_tab", "click", extra, getPageName());
            }
        });

        // Applies a tab that was requested before the pages existed.
        if (StringUtil.isAllNotEmpty(mPendingTab)) {
            selectTab(mPendingTab);
        }
    }

    /**
     * Maps "goodsbuy" to 1 and "goodscollect" to 2. "goodsscan" and any other name map to 0.
     */
    public void selectTab(String tabName) {
        int index = 0;
        if (StringUtil.isEqual(tabName, "goodsbuy")) {
            index = 1;
        } else if (StringUtil.isEqual(tabName, "goodscollect")) {
            index = 2;
        } else if (StringUtil.isEqual(tabName, "goodsscan")) {
            index = 0;
        }
        // Remember the tab until the pager has pages to switch to
        try {
            // Fails when there is no view, adapter or pager yet. The catch then keeps the name for
            // onViewCreated.
            ViewPager viewPager = (ViewPager) getView().findViewById(R.id.view_pager);
            // An empty adapter means the pages are not added yet, so the name is kept.
            if (viewPager.getAdapter().getCount() > 0) {
                viewPager.setCurrentItem(index);
                mPendingTab = "";
            } else {
                mPendingTab = tabName;
            }
        } catch (Throwable t) {
            mPendingTab = tabName;
        }
    }
}
