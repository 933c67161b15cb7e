/*
 * Hosts a two-tab groupon page. onCreate builds one fragment per tab and selects the new tab.
 * switchTab restyles the tab labels and passes the chosen fragment to showFragment, which hides
 * the current fragment and shows or adds the chosen one in a single transaction. switchTab does
 * nothing while newTabLabel is null, so the first tab only appears once initHeader runs with the
 * views in place. Tab clicks also send a tracking event, tagged with originBannerId when it is
 * set.
 */
package com.dornevik.mars.business.groupon;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.tools.DoubleUtils;
import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.activity.BaseActivity;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.youzan.mobile.immersionbar.ImmersionBar;

import java.util.HashMap;

/**
 * 拼团专场详情页
 */
public class GrouponTabActivity extends BaseActivity {

    /**
     * Given to the after-tab fragment's builder, and added as origin_banner_id to both tab-click
     * events when non-null.
     */
    String originBannerId;

    /**
     * Given to the new-tab fragment in onCreate, so it only reaches that fragment if it is set
     * before onCreate runs.
     */
    String bannerId;

    TextView newTabLabel;
    TextView newTabText;
    TextView afterTabLabel;
    TextView afterTabText;
    /**
     * The fragment shown last; showFragment hides it before showing another, then replaces it.
     */
    private BaseFragment currentFragment;
    private GrouponNewFragment newGrouponFragment;
    private GrouponAfterFragment afterGrouponFragment;

    RelativeLayout headerLayout;
    ImageView backButton;
    TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fragments are built up front and held in fields, so switching tabs reuses them
        // instead of recreating them; each gets setNeedBar(false) right after it is built.
        newGrouponFragment = GrouponNewFragment_
                .setupRecyclerView()
                .jsonData(bannerId)
                .build();
        newGrouponFragment.setNeedBar(false);
        afterGrouponFragment = GrouponAfterFragment_.builder()
                .originBannerId(originBannerId)
                .build();
        afterGrouponFragment.setNeedBar(false);
        // If the tab views are not assigned yet, switchTab returns early here and the first tab is
        // shown later by initHeader.
        switchTab(R.id.ll_new);
    }

    void onNewTabClick() {
        // When DoubleUtils.isFastDoubleClick() is true, nothing is switched or tracked, and the new list scrolls to top.
        if (DoubleUtils.isFastDoubleClick()) {
            if (newGrouponFragment != null) {
                newGrouponFragment.scrollToTop();
            }
        } else {
            switchTab(R.id.ll_new);
            HashMap<String, String> trackMap = new HashMap<>();
            if (originBannerId != null) {
                trackMap.put("origin_banner_id", originBannerId);
            }
            Tracker.trackEvent(this, "click_advance_notice_tab", "click", trackMap, "tuan");

        }
    }

    /**
     * Unlike the new tab, there is no double-click check here. Each click switches tabs and sends
     * click_advance_notice_tab, just as the new tab does.
     */
    void onAfterTabClick() {
        switchTab(R.id.ll_after);
        HashMap<String, String> trackMap = new HashMap<>();
        if (originBannerId != null) {
            trackMap.put("origin_banner_id", originBannerId);
        }
        Tracker.trackEvent(this, "click_advance_notice_tab", "click", trackMap, "tuan");
    }

    /**
     * Any id other than R.id.ll_new selects the after tab. For example, R.id.ll_after sets the new
     * text to 13 and the after text to 18, clears fake bold on both new-tab views and sets it on
     * both after-tab views.
     */
    private void switchTab(int id) {

        // The other three tab views are dereferenced below without checks, so they must be
        // assigned whenever newTabLabel is.
        if (newTabLabel == null) {
            return;
        }

        TextPaint tvNewPaint = newTabLabel.getPaint();
        TextPaint tvNewTopPaint = newTabText.getPaint();
        TextPaint tvAfterTopPaint = afterTabText.getPaint();
        TextPaint tvAfterPaint = afterTabLabel.getPaint();

        boolean isFakeBold;
        if (id == R.id.ll_new) {
            newTabText.setTextSize(18);
            afterTabText.setTextSize(13);
            isFakeBold = true;
            showFragment(newGrouponFragment);
        } else {
            isFakeBold = false;
            newTabText.setTextSize(13);
            afterTabText.setTextSize(18);
            showFragment(afterGrouponFragment);
        }
        tvNewPaint.setFakeBoldText(isFakeBold);
        tvNewTopPaint.setFakeBoldText(isFakeBold);
        tvAfterTopPaint.setFakeBoldText(!isFakeBold);
        tvAfterPaint.setFakeBoldText(!isFakeBold);
    }

    void initHeader() {
        // Runs before the header null check, so the first tab is selected even when there is no
        // header layout.
        switchTab(R.id.ll_new);
        if (headerLayout == null) {
            return;
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each call grows the header by the status bar height, so that it reaches under the
        // transparent status bar set in setupStatusBar; for example, 48px becomes 72px with a 24px
        // status bar. Calling this again would grow it again.
        ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
        layoutParams.height += ResourceUtil.getStatusBarHeight();
        headerLayout.setLayoutParams(layoutParams);
        // Top padding equal to the status bar height keeps the back button and title below the
        // status bar area.
        backButton.setPadding(ResourceUtil.dpToPx(12.0), ResourceUtil.getStatusBarHeight(), 0, 0);
        titleText.setPadding(0, ResourceUtil.getStatusBarHeight(), 0, 0);
    }


    private void showFragment(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // 隐藏当前Fragment
        if (currentFragment != null && currentFragment.isAdded()) {
            ft.hide(currentFragment);
            currentFragment.onFragmentVisibleHint(false);
        }
        // 判断需要显示的Fragment是否已经被加载到Activity中，如果没有，则添加到Activity中
        if (!fragment.isAdded() && fragmentManager.findFragmentByTag(String.valueOf(fragment.hashCode())) == null) {
            // The tag is the fragment's hash code as a string, so the findFragmentByTag check can
            // find it on later calls and the same instance is not added twice.
            ft.add(R.id.groupon_frag_container, fragment, String.valueOf(fragment.hashCode()));
        }
        // 显示需要加载的Fragment
        ft.show(fragment);
        // commitAllowingStateLoss lets the switch go through even after the activity's state is
        // saved, at the cost of losing this change if the activity is restored from that state.
        ft.commitAllowingStateLoss();
        // When the chosen fragment is already current, it was just hidden and hinted false above,
        // and here it is shown and hinted true again.
        fragment.onFragmentVisibleHint(true);
        currentFragment = fragment;
        currentFragment.onChange();
    }

    @Override
    protected void setupStatusBar() {
        // Transparent status bar with dark icons; this is why initHeader pads the header by the
        // status bar height.
        ImmersionBar.with(this).transparentStatusBar().keyboardEnable(true).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
    }
}
