/*
 * Base fragment for a tab host. Subclasses call addTab to register child fragments, each paired
 * with a TabIndicatorItem given equal weight in indicatorLayout. Clicking an indicator calls
 * switchTab, which styles the status bar and runs showFragment to hide the previous child, add the
 * target if needed, show it and mark its indicator selected. currentIndex links the fragment and
 * indicator lists and routes visibility hints and activity results to the shown child.
 * onViewCreated must run before addTab, because addTab adds views to indicatorLayout.
 */
package com.dornevik.mars.medium.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.view.tabIndicator.TabIndicatorItem;
import com.youzan.mobile.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 带tab栏的fragment基类
 */
public abstract class BaseCustomTabHostFragment extends BaseFragment {
    private static final String TAG = BaseTabHostFragment.class.getSimpleName();

    /**
     * tab 单击事件监听
     */
    private OnTabClickListener tabClickListener;

    private OnTabReselectListener tabReselectListener;

    /**
     * Index of the child shown last. It starts at 0 before any switch, so getCurrentFragment
     * returns the first child as soon as one is added.
     */
    private int currentIndex = 0;

    private LinearLayout indicatorLayout;

    private List<TabIndicatorItem> indicators = new ArrayList<>();

    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Index of the previous click, or -1, so that a second consecutive click on the same tab can
     * be reported as a reselect.
     */
    private int lastClickedIndex = -1;

    public List<TabIndicatorItem> getIndicators() {
        return indicators;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_base_custom_tab, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        indicatorLayout = (LinearLayout) view.findViewById(R.id.indicator_layout);
    }

    @Nullable
    protected BaseFragment getFragment(int index) {
        // An index at or beyond the list size gives null rather than throwing.
        if (index < fragments.size()) {
            return fragments.get(index);
        }
        return null;
    }

    protected BaseFragment getCurrentFragment() {
        if (currentIndex < fragments.size()) {
            return fragments.get(currentIndex);
        }
        return null;
    }

    protected void setTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    protected void setTabReselectListener(OnTabReselectListener listener) {
        this.tabReselectListener = listener;
    }

    protected void switchTab(int index) {
        // An index beyond the registered children is ignored, leaving the shown tab and the status
        // bar unchanged.
        if (index < fragments.size()) {
            // Tabs 1 and 3 get a transparent status bar. Every other tab gets a white status bar
            // that fits system windows and adjusts for the keyboard. Both styles use dark status
            // bar text.
            if (index == 1 || index == 3 ) {
                ImmersionBar.with(this).transparentStatusBar().statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
            } else {
                ImmersionBar.with(this).fitsSystemWindows(true).keyboardEnable(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
            }
            BaseFragment current = fragments.get(index);
            showFragment(current, index);
        }
    }

    protected void addTab(BaseFragment fragment) {
        addTabWithListener(fragment, null);
    }

    protected void addTabWithListener(BaseFragment fragment,
                                      TabIndicatorItem.OnRefreshListener onRefreshListener) {
        // At most five fragments are kept in the list.
        if (fragments != null && fragments.size() < 5) {
            fragments.add(fragment);
        }

        final TabIndicatorItem indicator = createIndicator();
        indicator.setTitle(fragment.getTitle());
        indicator.setIcon(fragment.getIcon());
        indicator.setAnimation(fragment.getAnimationIcon());
        indicator.setOnRefreshListener(onRefreshListener);
        // The tag records this tab's position in fragments and is read back on click to pick the
        // fragment; for example, the third addTab call stores 2.
        indicator.setTag(fragments.size() - 1);
        indicators.add(indicator);

        // A wrap_content width with weight 1 shares the row's leftover width equally among the
        // indicators.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        indicatorLayout.addView(indicator, params);

        indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) indicator.getTag();
                // The tab is switched before the listeners run, so they already see the new
                // currentIndex.
                switchTab(index);

                if (tabClickListener != null) {
                    tabClickListener.onTabClick(index);
                }

                // Example: clicking tab 2 twice fires a reselect for 2 and resets the marker to
                // -1, so a third click on 2 only records it again. Without a reselect listener
                // nothing fires and the marker stays at 2.
                if (lastClickedIndex == index) {
                    if (tabReselectListener != null) {
                        tabReselectListener.onTabReselected(index);
                        lastClickedIndex = -1;
                    }
                } else {
                    lastClickedIndex = index;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches each refresh listener so the indicators no longer hold references to them after
        // the fragment is destroyed.
        if (indicators != null) {
            for (int i = 0; i < indicators.size(); i++) {
                TabIndicatorItem item = indicators.get(i);
                if (item != null) {
                    item.setOnRefreshListener(null);
                }
            }
        }
    }

    @Override
    public void onFragmentVisibleHint(boolean isVisibleToUser) {
        super.onFragmentVisibleHint(isVisibleToUser);
        // Forwards the visibility change to the shown child only; hidden children get no hint.
        if (getCurrentFragment() != null) {
            getCurrentFragment().onFragmentVisibleHint(isVisibleToUser);
        }
    }

    protected TabIndicatorItem createIndicator() {
        return new TabIndicatorItem(getActivity());
    }

    protected void refreshIndicators() {
        for (TabIndicatorItem item : indicators) {
            item.performRefresh();
        }
        // Asks the indicator row to redraw after every item has refreshed.
        indicatorLayout.invalidate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so results go only to the shown child, if there is one.
        if (getCurrentFragment() != null) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showFragment(BaseFragment current, int index) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();

        // This still returns the previous child, because currentIndex is updated only further
        // down. When the same tab is chosen again, the child is hidden and shown in one
        // transaction.
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            // Hiding the child and sending it the false visibility hint happen only while both the
            // child and this host are attached.
            if (fragment.isAdded() && this.isAdded()) {
                trans.hide(fragment);
                fragment.onFragmentVisibleHint(false);
            }
        }

        if (!current.isAdded()) {
            // The page name serves as the fragment tag, so a child already in the manager under
            // that tag is not added twice. An exception from add is printed, and the show still
            // proceeds.
            if (fragmentManager.findFragmentByTag(current.getPageName()) == null) {
                try {
                    trans.add(getContainerId(), current, current.getPageName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        trans.show(current);

        currentIndex = index;
        for (TabIndicatorItem item : indicators) {
            item.setSelected(false);
        }

        current.onChange();
        // Selection was cleared on every indicator just above, so only the chosen tab ends up
        // selected.
        indicators.get(index).setSelected(true);

        // Commits only while the activity is not finishing. commitAllowingStateLoss lets the
        // commit run even after state has been saved, and executePendingTransactions applies it at
        // once, before the visibility hint below.
        if (!getActivity().isFinishing()) {
            trans.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
        if (this.isAdded()) {
            // The newly shown child is told it is visible only while this host is attached.
            current.onFragmentVisibleHint(true, getActivity());
        }
    }

    protected int getContainerId() {
        // Subclasses may override this to place their children in a different container view.
        return R.id.tab_content;
    }

    public interface OnTabClickListener {
        /**
         * 单击事件
         *
         * @param index 第几个tab标签被点击了
         */
        void onTabClick(int index);
    }

    public interface OnTabReselectListener {
        void onTabReselected(int index);
    }

    @Override
    public String getPageName() {
        // The host itself reports an empty page name; its children are tagged by their own names
        // in showFragment.
        return "";
    }
}
