/*
 * Hosts the coupon list as a three-tab pager under one title. onCreateView inflates the layout,
 * passes its ViewPager to the base class and to the top indicator, and sets up the immersion bar.
 * onViewCreated then adds the available, used and invalid tabs in that order. Each resume logs an
 * enter-page event that records whether unused coupons exist.
 */
package com.dornevik.mars.business.user.discount;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.business.user.discount.ui.AvailableTicketListFragment_;
import com.dornevik.mars.business.user.discount.ui.InvalidTicketListFragment_;
import com.dornevik.mars.business.user.discount.ui.UsedTicketListFragment_;
import com.dornevik.mars.business.user.discount.view.DiscountTopIndicator;
import com.dornevik.mars.medium.base.fragment.BaseViewPagerTabFragment;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.Tracker;

import java.util.HashMap;

/**
 * 优惠券列表页
 */
public class DiscountTicketListFragment extends BaseViewPagerTabFragment {

    /**
     * Set from the fragment arguments by the generated subclass before onCreate; stays false when
     * the argument is absent, and the event then reports use as 0.
     */
    boolean hasUnUsed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedBar(false);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, String> hashMap = new HashMap<>();
        // The flag is sent as the string 1 or 0 under the key use.
        hashMap.put("use", hasUnUsed ? "1" : "0");
        Tracker.trackEvent(getActivity(), "enterpage", "display", ResourceUtil.getString(R.string.evt_enter_coupon), hashMap, "coupon");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_user_discount_list, null);
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        setViewPager(viewPager);
        // A limit of 2 keeps two pages alive on each side of the visible one, so with three tabs
        // no tab page is destroyed while swiping.
        viewPager.setOffscreenPageLimit(2);
        DiscountTopIndicator indicator = view.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        initImmersionBar();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.my_discount_ticket);
        // The order of these calls sets the tab order that the indicator shows.
        addFragment(AvailableTicketListFragment_.builder().build().setTitle(R.string.avaiable));
        addFragment(UsedTicketListFragment_.builder().build().setTitle(R.string.used));
        addFragment(InvalidTicketListFragment_.builder().build().setTitle(R.string.invalid));
    }

}
