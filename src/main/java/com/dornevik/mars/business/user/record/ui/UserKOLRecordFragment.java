/*
 * Hosts two collection tabs in a ViewPager with a top indicator: articles at position 0 and KOLs
 * at position 1. Tab clicks are reported to Tracker under the tab's page name. selectTab switches
 * tabs by that same name and stores the request in pendingTab when the pager cannot take it yet;
 * onViewCreated then applies it after adding the pages.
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

public class UserKOLRecordFragment extends BaseViewPagerTabFragment {

    /**
     * Tab name waiting to be applied; set to an empty string after a successful switch.
     */
    private String pendingTab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_user_store_record, null);
        ViewPager pager = (ViewPager) root.findViewById(R.id.view_pager);
        // A limit of 2 keeps both tab fragments alive while switching between them.
        pager.setOffscreenPageLimit(2);
        setViewPager(pager);
        setNeedBar(false);
        ((TopIndicator) root.findViewById(R.id.indicator)).setViewPager(pager);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order of these two calls fixes the positions that the click tracking and selectTab
        // rely on.
        addFragment(UserArticleCollectionFragment_.builder().build().setTitle(R.string.title_article));
        addFragment(UserKOLCollectionFragment_.builder().build().setTitle(R.string.title_kol));
        ((TopIndicator) view.findViewById(R.id.indicator)).setIndicatorClickListener(new TabPageIndicator.OnIndicatorClickListener() {
            @Override
            public void onIndicatorClick(int position) {
                String title = null;
                switch (position) {
                    case 0:
                        title = "fundarticle";
                        break;
                    case 1:
                        title = "fundkol";
                        break;
                    default:
                        // Positions other than the two tabs are not tracked.
                        return;
                }
                HashMap<String, String> ctx = new HashMap<>();
                ctx.put("title", title);
                Tracker.trackEvent(getActivity(), "open_like_tab", "click", ctx, getPageName());
            }
        });
        ((ViewPager) view.findViewById(R.id.view_pager)).setCurrentItem(0);
        // Applies a tab request that selectTab had to put off.
        if (StringUtil.isAllNotEmpty(pendingTab)) {
            selectTab(pendingTab);
        }
    }

    public void selectTab(String tag) {
        // Unknown names fall back to the first tab.
        int pos = StringUtil.isEqual(tag, "fundarticle") ? 0 :
                StringUtil.isEqual(tag, "fundkol") ? 1 : 0;
        // Before the view exists getView() is null, and any throw here, like a pager with no
        // pages, keeps the tag pending for onViewCreated.
        try {
            ViewPager pager = (ViewPager) getView().findViewById(R.id.view_pager);
            if (pager.getAdapter().getCount() > 0) {
                pager.setCurrentItem(pos);
                pendingTab = "";
            } else {
                pendingTab = tag;
            }
        } catch (Throwable e) {
            pendingTab = tag;
        }
    }
}
