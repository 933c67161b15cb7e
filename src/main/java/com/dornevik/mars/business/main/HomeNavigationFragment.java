/*
 * Home tab host with four tabs in fixed order: HandPickFragment, CpsFragment, the shopping cart
 * and UserWeexFragment. Tab positions are the shared contract: tabNameAt and selectTabByName map
 * the same four names to indexes 0 to 3, and the event handlers switch tabs by index. From
 * onAttach to onDestroy it listens on the event bus to refresh indicators and jump to the CPS tab.
 * selectPage routes like page keys, and a key that arrives before any tab is current waits in
 * pendingPage until onViewCreated has built the tabs.
 */
package com.dornevik.mars.business.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.business.cps.CpsFragment;
import com.dornevik.mars.business.handpick.HandPickFragment;
import com.dornevik.mars.business.like.ui.LikeFragment;
import com.dornevik.mars.business.notification.NotificationStore;
import com.dornevik.mars.business.user.UserWeexFragment;
import com.dornevik.mars.business.webpage.ShoppingCartFragment_;
import com.dornevik.mars.medium.base.fragment.BaseCustomTabHostFragment;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.browser.fragment.WebViewFragment;
import com.dornevik.mars.medium.event.CartNumChangedEvent;
import com.dornevik.mars.medium.event.ToCpsEvent;
import com.dornevik.mars.medium.util.AppIntentUtils;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.view.tabIndicator.TabIndicatorItem;

public class HomeNavigationFragment extends BaseCustomTabHostFragment {

    /**
     * Page key waiting for the tabs to exist; empty means none. It is cleared only when a like key
     * is handled.
     */
    private String pendingPage = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister call in onDestroy.
        EventBusUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * Any cart count change triggers refreshIndicators; the cart tab's refresh listener reads its
     * badge count from NotificationStore.
     */
    public void onEventMainThread(CartNumChangedEvent event) {
        refreshIndicators();
    }

    /**
     * Index 1 is the CpsFragment tab; the event stops that tab's animated icon and opens it. A
     * null event is ignored.
     */
    public void onEventMainThread(ToCpsEvent event) {
        if (event == null) {
            return;
        }
        getIndicators().get(1).setAnimationVisible(false);
        switchTab(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_home_nav, null);
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order of these addTab calls fixes the indexes 0 to 3 that tabNameAt, selectTabByName
        // and the event handlers rely on.
        addTab(new HandPickFragment().setTitle(R.string.tab_jx).setIcon(R.drawable.selector_icon_discovery));
        addTab(new CpsFragment().setTitle(R.string.cps).setAnimationIcon(R.drawable.icon_cps_move).setIcon(R.drawable.selector_icon_cps));
        // Only the cart tab has a refresh listener, and it sets the badge from the cart count in
        // NotificationStore.
        addTabWithListener(ShoppingCartFragment_.builder().build().setTitle(R.string.shopping_cart).setIcon(R.drawable.selector_icon_shopcart), new TabIndicatorItem.OnRefreshListener() {
            @Override
            public void onRefresh(TabIndicatorItem item) {
                item.setNotification(NotificationStore.getInstance().getCartNumNotification().cartNum);
            }
        });
        addTab(new UserWeexFragment().setTitle(R.string.I).setIcon(R.drawable.selector_icon_me));
        switchTab(0);

        // Each tap is tracked with the tab name as event and the tab title as label, falling back
        // to the name when no fragment sits at that position; tapping the CPS tab also stops its
        // animated icon.
        setTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                String tabName = tabNameAt(position);
                if ("cps".equals(tabName)) {
                    getIndicators().get(position).setAnimationVisible(false);
                }
                if (StringUtil.isAllNotEmpty(tabName)) {
                    Tracker.trackEvent(getActivity(), tabName, "click", getFragment(position) != null ? getFragment(position).getTitle() : tabName, "home");
                }
            }
        });

        refreshIndicators();

        // Runs after switchTab(0), so a stored key is handled on top of the first tab.
        if (StringUtil.isAllNotEmpty(pendingPage)) {
            selectPage(pendingPage);
        }
    }

    /**
     * Tracking names by position; any other position yields an empty name, which the click
     * listener skips.
     */
    private String tabNameAt(int position) {
        String tabName = "";
        if (position == 0) {
            tabName = "home";
        } else if (position == 1) {
            tabName = "cps";
        } else if (position == 2) {
            tabName = "cart";
        } else if (position == 3) {
            tabName = "uc";
        }
        return tabName;
    }

    /**
     * With no current tab fragment yet, the key is only stored. Otherwise a like page key goes to
     * a LikeFragment tab, or, as the home has no like tab, opens the like page as a like push does.
     */
    public void selectPage(String page) {
        if (getCurrentFragment() == null) {
            pendingPage = page;
        } else {
            // Only like keys are handled here; any other key is ignored and, unlike in the
            // no-fragment case, not stored.
            if (StringUtil.containsAny(page, "shopnew", "shopbuy", "shopcollect", "shopscan", "goodsbuy", "goodscollect", "goodsscan", "fundarticle")) {
                // "like" matches none of the four names in selectTabByName, so the tab stays as it
                // is and the instanceof check below decides the route.
                selectTabByName("like");
                BaseFragment currentFragment = getCurrentFragment();
                if (currentFragment instanceof LikeFragment) {
                    ((LikeFragment) currentFragment).selectPage(page);
                } else {
                    AppIntentUtils.openLikePage(getActivity(), page);
                }
                pendingPage = "";
            }
        }
    }

    /**
     * An unknown name leaves index at -1 and the tab unchanged. For example, cart gives index 2
     * and switches to the shopping cart tab.
     */
    public void selectTabByName(String tab) {
        int index = -1;
        if (StringUtil.isEqual(tab, "home")) {
            index = 0;
        } else if (StringUtil.isEqual(tab, "cps")) {
            index = 1;
        } else if (StringUtil.isEqual(tab, "cart")) {
            index = 2;
        } else if (StringUtil.isEqual(tab, "uc")) {
            index = 3;
        }
        if (index > -1) {
            switchTab(index);
        }
    }

    /**
     * Lets a WebViewFragment tab handle back presses itself; for any other tab it returns false.
     */
    public boolean handleBackPress() {
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof WebViewFragment) {
            return ((WebViewFragment) currentFragment).onInterrupterBackPress();
        }
        return false;
    }
}
