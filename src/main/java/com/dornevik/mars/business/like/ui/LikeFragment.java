/*
 * Shows three child lists of liked shops, goods and found content under a tab row, and keeps one
 * child visible at a time. Tab clicks and incoming page keys both go through selectTab. selectTab
 * marks one tab label, moves the divider under it and calls showFragment, which hides the current
 * child and adds or shows the chosen one in the child fragment manager. mCurrentFragment is the
 * state these steps share. A page key that arrives while there is no view is held in mPendingPage
 * and replayed in onResume, after onViewCreated has built the children and opened the shop tab.
 */
package com.dornevik.mars.business.like.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.user.record.ui.UserGoodsRecordFragment;
import com.dornevik.mars.business.user.record.ui.UserGoodsRecordFragment_;
import com.dornevik.mars.business.user.record.ui.UserKOLRecordFragment;
import com.dornevik.mars.business.user.record.ui.UserKOLRecordFragment_;
import com.dornevik.mars.business.user.record.ui.UserStoreRecordFragment;
import com.dornevik.mars.business.user.record.ui.UserStoreRecordFragment_;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.youzan.mobile.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.List;

public class LikeFragment extends BaseFragment {

    /**
     * These children outlive onDestroyView in these fields, so a rebuilt view shows the same
     * instances; after a state restore they start null and findChild recovers them from the child
     * manager.
     */
    private UserStoreRecordFragment mStoreFragment;
    private UserGoodsRecordFragment mGoodsFragment;
    private UserKOLRecordFragment mKOLFragment;

    /**
     * Tab labels, bound in onViewCreated; the selected one marks the open tab.
     */
    TextView tvGoods;
    TextView tvShop;
    TextView tvFound;

    /**
     * Indicator under the open tab; selectTab realigns it and hides it if that fails.
     */
    View vSelect;

    /**
     * Holds a page key that arrived while there was no view. onResume hands it to selectPage,
     * and it is cleared once a tab matches it.
     */
    private String mPendingPage;


    /**
     * Child shown last. showFragment hides it before showing another, and findChild sets it to a
     * restored child that is not hidden, so the first switch after a restore still hides that
     * child.
     */
    private BaseFragment mCurrentFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Page name passed as the page of every tracking event here.
     */
    @Override
    public String getPageName() {
        return "like";
    }

    /**
     * Click handler for the found label: opens the KOL child, then logs an open_like_tab click
     * with ext title found; the shop and goods handlers below follow the same steps.
     */
    void showFoundTab() {
        selectTab(R.id.title_found);
        HashMap<String, String> ext = new HashMap<>();
        ext.put("title", "found");
        Tracker.trackEvent(getActivity(), "open_like_tab", "click", ext, getPageName());

    }

    void onBack() {
        finish();
    }

    void showShopTab() {
        selectTab(R.id.title_shop);
        HashMap<String, String> ext = new HashMap<>();
        ext.put("title", "shop");
        Tracker.trackEvent(getActivity(), "open_like_tab", "click", ext, getPageName());
    }

    void showGoodsTab() {
        selectTab(R.id.title_goods);
        HashMap<String, String> ext = new HashMap<>();
        ext.put("title", "goods");
        Tracker.trackEvent(getActivity(), "open_like_tab", "click", ext, getPageName());
    }

    /**
     * Marks exactly one label and shows its child when tabId is one of the three tab ids; any
     * other id changes no label or child but still reaches the divider step. For example,
     * title_goods selects tvGoods, shows mGoodsFragment and aligns the divider's left edge with
     * the goods label.
     */
    private void selectTab(int tabId) {
        if (tabId == R.id.title_shop) {
            tvGoods.setSelected(false);
            tvShop.setSelected(true);
            tvFound.setSelected(false);
            showFragment(mStoreFragment);
        } else if (tabId == R.id.title_goods) {
            tvGoods.setSelected(true);
            tvShop.setSelected(false);
            tvFound.setSelected(false);
            showFragment(mGoodsFragment);
        } else if (tabId == R.id.title_found) {
            tvGoods.setSelected(false);
            tvShop.setSelected(false);
            tvFound.setSelected(true);
            showFragment(mKOLFragment);
        }
        // addRule replaces any earlier ALIGN_LEFT anchor, so the divider follows the latest tab;
        // if the params are not RelativeLayout params or vSelect is null, the catch hides the
        // divider instead.
        try {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vSelect.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_LEFT, tabId);
            vSelect.setLayoutParams(lp);
        } catch (Exception e) {
            vSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Routes a page key to its tab, then to the sub-tab inside that child. Matching uses
     * containsAny, so any listed fragment of text picks the tab. A key that matches nothing leaves
     * mPendingPage unchanged. While there is no view (before onCreateView or after onDestroyView)
     * the key is only stored.
     */
    public void selectPage(String page) {
        if (getView() == null) {
            mPendingPage = page;
            return;
        }
        // Shop keys are tested first, then goods, then found, and the first family that matches
        // wins. For example, shopcollect opens the shop tab, hands shopcollect to the store child
        // so it picks its own sub-tab, and sets the title.
        if (StringUtil.containsAny(page, "shopnew", "shopbuy", "shopcollect", "shopscan")) {
            selectTab(R.id.title_shop);
            if (mStoreFragment != null) {
                mStoreFragment.selectTab(page);
                setTitle("浏览");
            }
            // Cleared to an empty string rather than null; onResume treats it as nothing pending.
            mPendingPage = "";
        } else if (StringUtil.containsAny(page, "goodsbuy", "goodscollect", "goodsscan")) {
            selectTab(R.id.title_goods);
            if (mGoodsFragment != null) {
                mGoodsFragment.selectTab(page);
            }
            mPendingPage = "";
        } else if (StringUtil.containsAny(page, "fundarticle", "fundkol")) {
            selectTab(R.id.title_found);
            if (mKOLFragment != null) {
                mKOLFragment.selectTab(page);
                setTitle("喜欢的内容");
            }
            mPendingPage = "";
        }
    }

    /**
     * Forwards this page's visibility to children that are added and visible; children hidden by
     * showFragment fail isVisible, so normally only the open child hears it.
     */
    @Override
    public void onFragmentVisibleHint(boolean visible) {
        super.onFragmentVisibleHint(visible);

        if (mGoodsFragment != null && mGoodsFragment.isAdded() && mGoodsFragment.isVisible()) {
            mGoodsFragment.onFragmentVisibleHint(visible);
        }
        if (mStoreFragment != null && mStoreFragment.isAdded() && mStoreFragment.isVisible()) {
            mStoreFragment.onFragmentVisibleHint(visible);
        }

        if (mKOLFragment != null && mKOLFragment.isAdded() && mKOLFragment.isVisible()) {
            mKOLFragment.onFragmentVisibleHint(visible);
        }
    }

    /**
     * Builds or recovers the three children, binds the tab views and always opens the shop tab
     * first; a pending page key overrides that choice later, in onResume.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Existing children are reused; new child instances are built only when none exists.
        // Because tags come from hashCode, each new instance gets its own tag.
        mStoreFragment = findChild(mStoreFragment, UserStoreRecordFragment.class);
        if (mStoreFragment == null) mStoreFragment = UserStoreRecordFragment_.builder().build();
        mGoodsFragment = findChild(mGoodsFragment, UserGoodsRecordFragment.class);
        if (mGoodsFragment == null) mGoodsFragment = UserGoodsRecordFragment_.builder().build();
        mKOLFragment = findChild(mKOLFragment, UserKOLRecordFragment.class);
        if (mKOLFragment == null) mKOLFragment = UserKOLRecordFragment_.builder().build();
        tvGoods = (TextView) view.findViewById(R.id.title_goods);
        tvShop = (TextView) view.findViewById(R.id.title_shop);
        tvFound = (TextView) view.findViewById(R.id.title_found);
        vSelect = view.findViewById(R.id.selected_divider);
        selectTab(R.id.title_shop);
    }

    /**
     * Replays a key stored by selectPage or setPendingPage, but only one that isAllNotEmpty
     * accepts.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (StringUtil.isAllNotEmpty(mPendingPage)) {
            selectPage(mPendingPage);
        }
    }

    /**
     * Stores a key without checking for a view; it is applied at the next onResume even if a view
     * exists now.
     */
    public void setPendingPage(String page) {
        mPendingPage = page;
    }

    /**
     * Returns current when set; otherwise the first child of that type in the child manager, or
     * null so the caller builds a new one. A found child that is not hidden becomes
     * mCurrentFragment.
     */
    private <T extends BaseFragment> T findChild(T current, Class<T> type) {
        if (current != null) {
            return current;
        }
        List<Fragment> children = getChildFragmentManager().getFragments();
        if (children != null) {
            for (Fragment child : children) {
                if (type.isInstance(child)) {
                    if (!child.isHidden()) {
                        mCurrentFragment = (BaseFragment) child;
                    }
                    return type.cast(child);
                }
            }
        }
        return null;
    }

    /**
     * Switches the visible child in one transaction: hide the current child, add the target under
     * a tag made from its hashCode if it is new, then show it. The visibility hints go out right
     * away, before the commit runs. For example, with the store child current and goods never
     * added, goods is added to like_frag_container, store is hidden and gets false, and goods gets
     * true and becomes current.
     */
    private void showFragment(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager mFragmentManager = getChildFragmentManager();
        mFragmentManager.executePendingTransactions();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Hide current fragment
        if (mCurrentFragment != null && mCurrentFragment.isAdded() && isAdded()) {
            // Only a child that is in the manager, while this fragment is attached, is hidden and
            // told it is no longer visible.
            transaction.hide(mCurrentFragment);
            mCurrentFragment.onFragmentVisibleHint(false);
        }

        // isAdded stays false until a committed transaction executes, so pending transactions are
        // run first. The tag lookup keeps the same instance from being added twice.
        if (!fragment.isAdded() && mFragmentManager.findFragmentByTag(String.valueOf(fragment.hashCode())) == null) {
            transaction.add(R.id.like_frag_container, fragment, String.valueOf(fragment.hashCode()));
        }

        // Show
        transaction.show(fragment);
        // commitAllowingStateLoss lets a switch happen after state is saved, at the cost of that
        // switch being lost if state is later restored.
        transaction.commitAllowingStateLoss();
        fragment.onFragmentVisibleHint(true);
        mCurrentFragment = fragment;
    }

    /**
     * White status bar with dark icons, content not fitted to system windows, keyboard handling
     * enabled.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .keyboardEnable(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }
}
