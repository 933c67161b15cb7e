/*
 * Hosts four child list fragments in a ViewPager under a TopIndicator tab strip: recently viewed
 * shops, bought shops, collected shops and new shops. onCreateView wires the pager and the
 * indicator, and onViewCreated adds the pages in a fixed order and logs each tab click through
 * Tracker. selectTab turns a tab key into a page index. If the view or its adapter is not ready,
 * it keeps the key in mPendingTab, and onViewCreated applies it once the pages exist, so callers
 * may select a tab before or after the view is built.
 */
package com.dornevik.mars.business.user.record.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.business.user.NewStoreFragment_;
import com.dornevik.mars.business.user.record.view.TopIndicator;
import com.dornevik.mars.medium.base.fragment.BaseViewPagerTabFragment;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.view.tabIndicator.TabPageIndicator;

import java.util.HashMap;

/**
 * 我的喜欢店铺 容器tab
 */
public class UserStoreRecordFragment extends BaseViewPagerTabFragment {
    // Tab requested before the pager had any pages; applied in onViewCreated
    private String mPendingTab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.frag_user_store_record, null);

        ViewPager viewPager = (ViewPager) mRoot.findViewById(R.id.view_pager);
        // A limit of 3 keeps up to three pages on each side alive, so all four tabs stay in memory
        // and switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        setViewPager(viewPager);
        setNeedBar(false);
        TopIndicator indicator = (TopIndicator) mRoot.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order of these calls fixes the page positions that both the click tracker and
        // selectTab rely on: 0 viewed, 1 bought, 2 collection, 3 new.
        addFragment(UserViewedStoreFragment_.builder().build().setTitle(R.string
                .title_user_viewed));
        addFragment(UserShopBoughtFragment_.builder().build().setTitle(R.string
                .title_user_bought));
        addFragment(UserShopCollectionFragment_.builder().build().setTitle(R.string
                .title_collection));
        addFragment(NewStoreFragment_.builder().build().setTitle(R.string
                .discovery_new_shop));

        TopIndicator indicator = (TopIndicator) view.findViewById(R.id.indicator);
        indicator.setIndicatorClickListener(new TabPageIndicator.OnIndicatorClickListener() {
            @Override
            public void onIndicatorClick(int position) {
                // Each position maps to its tracking title. A position outside 0..3 returns before
                // any event is logged. These titles differ from the keys selectTab accepts.
                String titleName = "";
                if (position == 0) {
                    titleName = "shop_view";
                } else if (position == 1) {
                    titleName = "shop_buy";
                } else if (position == 2) {
                    titleName = "shop_collect";
                } else if (position == 3) {
                    titleName = "shop_new";
                } else {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("title", titleName);
                Tracker.trackEvent(getActivity(), "open_like_tab",
                        "click", map, getPageName());
            }
        });
        ((ViewPager) view.findViewById(R.id.view_pager)).setCurrentItem(0);
        // The pages were only added above, so a key stored by an earlier selectTab call can take
        // effect only now, after the pager was reset to page 0.
        if (StringUtil.isAllNotEmpty(mPendingTab)) {
            selectTab(mPendingTab);
        }
    }


    /**
     * Maps "shopscan" to 0, "shopbuy" to 1, "shopcollect" to 2 and "shopnew" to 3, and any other
     * key, null included, to 0. For example, selectTab("shopbuy") before the view exists makes
     * getView() null, so the exception is caught and "shopbuy" is kept. onViewCreated then calls
     * selectTab again with four pages present, moves to page 1 and clears the pending key.
     */
    public void selectTab(String tab) {
        int pos = 0;
        if (StringUtil.isEqual(tab, "shopnew")) {
            pos = 3;
        } else if (StringUtil.isEqual(tab, "shopbuy")) {
            pos = 1;
        } else if (StringUtil.isEqual(tab, "shopcollect")) {
            pos = 2;
        } else if (StringUtil.isEqual(tab, "shopscan")) {
            pos = 0;
        }

        // The catch covers getView() being null before onCreateView or after the view is
        // destroyed, and a pager with no adapter. Any of these keeps the key for later.
        try {
            ViewPager pager = (ViewPager) getView().findViewById(R.id.view_pager);
            if (pager.getAdapter().getCount() > 0) {
                pager.setCurrentItem(pos);
                // Clearing the key stops a later onViewCreated, such as after the view is
                // recreated, from jumping back to this tab.
                mPendingTab = "";
            } else {
                mPendingTab = tab;
            }
        } catch (Throwable e) {
            mPendingTab = tab;
        }

    }
}
