/*
 * Tabbed pager of four shop lists: new, viewed, bought and collected. onCreateView inflates the
 * pager and wires the top indicator to it. onViewCreated then adds the tab fragments, and that
 * order fixes their positions. It also hooks an indicator click listener that records a tracking
 * event named after the tapped tab. Three pages on each side are kept alive, so with four tabs
 * every page stays loaded once created.
 */
package com.dornevik.mars.business.handpick.shop;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.business.user.record.ui.UserViewedStoreFragment;
import com.dornevik.mars.business.user.record.view.TopIndicator;
import com.dornevik.mars.medium.base.fragment.BaseViewPagerTabFragment;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.view.tabIndicator.TabPageIndicator;

import java.util.HashMap;

/**
 * 我的店铺
 */
public class MyFavoriteShopTabFragment extends BaseViewPagerTabFragment {

    private String currentTitle;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.frag_user_goods_record, null);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        setViewPager(viewPager);
        viewPager.setOffscreenPageLimit(3);
        TopIndicator indicator = (TopIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order of these calls defines positions 0 to 3, which tabName maps to event names.
        addFragment(new RecommendNewShopFragment().setTitle(R.string.discovery_new_shop));
        addFragment(new UserViewedStoreFragment().setTitle(R.string.title_user_viewed_shop));
        addFragment(new BoughtHistoryShopFragment().setTitle(R.string.title_user_bought_shop));
        addFragment(new FavoriteShopFragment().setTitle(R.string.title_collection_shop));

        View indicator = view.findViewById(R.id.indicator);
        bindIndicator(indicator);
    }

    private void bindIndicator(View indicator) {
        // Skips click tracking when the indicator view is missing or of another type.
        if (!(indicator instanceof TopIndicator))
            return;

        TopIndicator topIndicator = (TopIndicator) indicator;
        topIndicator.setIndicatorClickListener(new TabPageIndicator.OnIndicatorClickListener() {
            @Override
            public void onIndicatorClick(int position) {
                currentTitle = tabName(position);

                HashMap<String, String> data = new HashMap<>();
                data.put("title", currentTitle);
                Tracker.trackEvent(getActivity(), "open_like_tab", "click", data, getPageName());
            }
        });
    }

    private String tabName(int position) {
        // Positions 0 to 2 get fixed names; any other position, such as 3 for the fourth tab,
        // stays "unknown".
        String name = "unknown";
        switch (position) {
            case 0:
                name = "goods_view";
                break;

            case 1:
                name = "goods_buy";
                break;

            case 2:
                name = "goods_collect";
                break;
        }
        return name;
    }

}
