/*
 * Discover screen that fetches a tab list, always puts a local first tab with id 0 in front of it,
 * and gives each tab a FoundFragment page in a view pager with a MagicIndicator title bar.
 * onViewCreated finds the views and calls loadTabs. Either network callback rebuilds tabs and
 * calls initAdapter, which adds the pages, pads the toolbar for the status bar, sets up the
 * navigator, reports the first tab and selects page 0. A title click switches the page, reports a
 * tracking event, and then either posts a banner background or refreshes the first page. onChange
 * resets the selection and reloads everything.
 */
package com.dornevik.mars.business.found;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.found.entity.DiscoverTabItemEntity;
import com.dornevik.mars.business.found.entity.IntHolder;
import com.dornevik.mars.business.found.remote.DiscoverTabsResponse;
import com.dornevik.mars.business.found.remote.FoundService;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.fragment.BaseViewPagerTabFragment;
import com.dornevik.mars.medium.event.BannerEvent;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.view.CustomScrollableViewPager;
import com.youzan.mobile.immersionbar.ImmersionBar;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.error.ui.ToastErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;

import java.util.ArrayList;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class FoundTwoFragment extends BaseViewPagerTabFragment {

    private MagicIndicator magicIndicator;
    private CustomScrollableViewPager viewPager;
    private Toolbar toolbar;
    /**
     * The list is shared with the navigator adapter, which reads it live, and is passed to each
     * FoundFragment under "TitleDataList". Its first entry is always the local tab built in the
     * load callbacks.
     */
    private ArrayList<DiscoverTabItemEntity> tabs = new ArrayList<>();
    /**
     * Set by title selection and clicks, reset to 0 by onChange, and applied to the indicator at
     * the end of setupNavigator.
     */
    private int currentTab;
    /**
     * Indexed by tab index % 5. For example, tab 6 maps to index 1, which is bg_faxian_2.
     */
    private int[] bannerDrawables = new int[]{
            R.drawable.bg_faxian_1,
            R.drawable.bg_faxian_2,
            R.drawable.bg_faxian_3,
            R.drawable.bg_faxian_4,
            R.drawable.bg_faxian_5
    };

    @Override
    public void onFragmentVisibleHint(boolean visible) {
        super.onFragmentVisibleHint(visible);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_found_two, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("发现");

        //找到帖子列表
        viewPager = (CustomScrollableViewPager) view.findViewById(R.id.view_pager);
        magicIndicator = (MagicIndicator) view.findViewById(R.id.indicator);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        //加载tags
        loadTabs();
    }

    //初始化fragmentAdapter
    private void initAdapter() {
        // initAdapter runs from an asynchronous callback, so it does nothing if the view lookups
        // in onViewCreated have not run yet.
        if (viewPager == null) {
            return;
        }
        setViewPager(viewPager);
        viewPager.setOffscreenPageLimit(0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // The top padding equals the status bar height because initImmersionBar makes the status
        // bar transparent. Without it, the toolbar content would sit under the status bar.
        toolbar.setPadding(0, ResourceUtil.getStatusBarHeight(), ResourceUtil.dpToPx(15.0), 0);
        // More than two tabs means the local tab plus at least two fetched ones, and each tab gets
        // its own page with its id and index. With one or two tabs, a single page with tag id 0 is
        // used. For example, the local tab plus one fetched tab still yields one page.
        if (tabs.size() > 2) {
            magicIndicator.setVisibility(View.VISIBLE);
            int position = 0;
            for (DiscoverTabItemEntity item : tabs) {
                FoundFragment foundFragment = FoundFragment_.builder().setTagId(item.id).setPosition(position).arg("TitleDataList",tabs).build();
                foundFragment.setNeedBar(false);
                addFragment(foundFragment);
                position++;
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) magicIndicator.getLayoutParams();
            // This places the indicator below the status bar plus 42dp of toolbar space.
            lp.setMargins(0, ResourceUtil.getStatusBarHeight() + ResourceUtil.dpToPx(42.0), 0, 0);
            magicIndicator.setLayoutParams(lp);
        } else {
            magicIndicator.setVisibility(View.GONE);
            FoundFragment foundFragment = FoundFragment_.builder().setTagId(0L).setPosition(0).arg("TitleDataList",tabs).build();
            foundFragment.setNeedBar(false);
            addFragment(foundFragment);
        }
        // The height grows by the same status bar height as the padding, so the toolbar's content
        // area keeps its size.
        params.height += ResourceUtil.getStatusBarHeight();
        toolbar.setLayoutParams(params);
        setupNavigator();
        // The first-tab event is sent only when DoubleUtils.isFastDoubleClick() returns false. Index 0 is reported here.
        if (!com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
            HashMap<String, String> param = new HashMap<>();
            param.put("tab_idx", String.valueOf(0));
            param.put("tab_name", "推荐");
            Tracker.trackEvent(getActivity(), "readmore", "click", param, getPageName());
        }
        viewPager.setCurrentItem(0);

        //将指示器去掉了
        toolbar.setVisibility(View.GONE);
        // This overrides the VISIBLE set for more than two tabs, so the indicator stays hidden
        // whatever the count. It is still bound to the pager and still receives page selections.
        magicIndicator.setVisibility(View.GONE);
    }

    /**
     * The navigator adapter reads tabs on demand. Binding it with ViewPagerHelper keeps the
     * indicator following pager swipes, and the last line restores the remembered selection after
     * a rebuild.
     */
    private void setupNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.7f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // getCount() returns the tab count, and 0 when there is no list.
                return tabs == null ? 0 : tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                View layout = LayoutInflater.from(context)
                        .inflate(R.layout.item_pager_title_layout, null);
                final TextView title_img = (TextView) layout.findViewById(R.id.title_img);
                final TextView title_text = (TextView) layout.findViewById(R.id.title_text);
                // A non-empty tag shows as a badge. INVISIBLE rather than GONE keeps the badge's
                // space, so titles with and without a badge stay aligned.
                if (!TextUtils.isEmpty(tabs.get(index).tag)) {
                    title_img.setVisibility(View.VISIBLE);
                    title_img.setText(tabs.get(index).tag);
                } else {
                    title_img.setVisibility(View.INVISIBLE);
                }
                TextPaint tp = title_text.getPaint();
                // The first title always shows the fixed padded name in bold, and other titles
                // show the server name without bold.
                if (index == 0) {
                    title_text.setText(" 推荐 ");
                    tp.setFakeBoldText(true);
                } else {
                    tp.setFakeBoldText(false);
                    title_text.setText(tabs.get(index).name);
                }
                titleView.setContentView(layout);
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        currentTab = index;
                        title_text.setTextColor(ContextCompat.getColor(context, R.color.font_content));
                        TextPaint tp = title_text.getPaint();
                        // Any selected title turns bold. The first one is drawn at 18sp and the
                        // others at 17sp, while onDeselected resets only the color and size to
                        // 14sp.
                        if (index == 0) {
                            title_text.setTextSize(18);
                        } else {
                            title_text.setTextSize(17);
                        }
                        tp.setFakeBoldText(true);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        title_text.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
                        title_text.setTextSize(14);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // While a swipe is in progress, the first title swaps its padded text for
                        // its entity's name, which is the same text without the surrounding
                        // spaces.
                        if (index == 0) {
                            title_text.setText(tabs.get(index).name);
                        }
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        if (index == 0) {
                            title_text.setText(tabs.get(index).name);
                        }
                    }
                });
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentTab = index;
                        viewPager.setCurrentItem(index);
                        // Here tab_idx carries the tab's id, whereas initAdapter sends the index
                        // 0. For the first tab both are 0.
                        if (!com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
                            HashMap<String, String> param = new HashMap<>();
                            param.put("tab_idx", String.valueOf(tabs.get(index).id));
                            param.put("tab_name", tabs.get(index).name);
                            Tracker.trackEvent(getActivity(), "readmore", "click", param, getPageName());
                        }
                        // Later tabs post a banner background chosen by index % 5, so index 5
                        // wraps to bg_faxian_1. The first tab instead refreshes its page, and the
                        // cast holds because initAdapter adds only FoundFragment pages.
                        if (index>0){
                            EventBusUtils.post(new BannerEvent(bannerDrawables[index%5]));
                        }else{
                            ((FoundFragment)getFragment(index)).onChange();
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In exact mode the line stays 30dp wide whatever the width of the title, and it
                // is drawn red, 2.5dp tall, with rounded ends.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(ResourceUtil.dpToPx(30.0));
                indicator.setColors(Color.RED);
                indicator.setRoundRadius(UIUtil.dip2px(context, 4.0D));
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5D));
                return indicator;
            }
        });
        commonNavigator.setLeftPadding(ResourceUtil.dpToPx(5.0));
        commonNavigator.setRightPadding(ResourceUtil.dpToPx(5.0));
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        magicIndicator.onPageSelected(currentTab);
    }

    @Override
    public void initImmersionBar() {
        // The transparent status bar with dark icons is what the toolbar padding and height
        // adjustments in initAdapter make room for.
        ImmersionBar.with(this).transparentStatusBar().statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
    }

    public void onEventMainThread(IntHolder intHolder) {
        // Moves the indicator and jumps the pager to the given index without smooth scrolling,
        // keeping the two in step.
        magicIndicator.onPageSelected(intHolder.getValue());
        viewPager.setCurrentItem(intHolder.getValue(), false);
    }

    //远程数据加载tabs
    private void loadTabs() {
        FoundService service;
        // Logged-in users get a service created with their token, and others get one without it.
        if (UserManager.isLoggedIn()) {
            service = ServiceFactory.createWithToken(FoundService.class);
        } else {
            service = ServiceFactory.create(FoundService.class);
        }
        // The progress bar stays up until one of the two callbacks hides it.
        showProgressBar();
        service.getFoundTabs("app")
                .compose(new ResponseTransformer<>(getActivity()))
                .subscribe(new ToastErrorObserver<DiscoverTabsResponse>(getActivity()) {
                    @Override
                    public void onNext(DiscoverTabsResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(DiscoverTabsResponse response) {
                        hideProgressBar();
                        // Tabs are rebuilt from scratch as the local tab with id 0 followed by at
                        // most eight fetched items. For example, 12 fetched items give 9 tabs, and
                        // a null response leaves only the local tab.
                        tabs.clear();
                        DiscoverTabItemEntity tabItemEntity = new DiscoverTabItemEntity();
                        tabItemEntity.name = "推荐";
                        tabItemEntity.id = 0;
                        tabs.add(tabItemEntity);
                        if (response.response != null && response.response.items.size() > 8) {
                            tabs.addAll(response.response.items.subList(0, 8));
                        } else if (response.response != null) {
                            tabs.addAll(response.response.items);
                        }
                        initAdapter();
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        hideProgressBar();
                        tabs.clear();
                        DiscoverTabItemEntity tabItemEntity = new DiscoverTabItemEntity();
                        tabItemEntity.name = "推荐";
                        tabItemEntity.id = 0;
                        tabs.add(tabItemEntity);
                        initAdapter();
                    }
                });
    }

    @Override
    public void onChange() {
        super.onChange();
        // currentTab is cleared before reloading, so setupNavigator reselects the first tab after
        // the rebuild.
        currentTab = 0;
        loadTabs();
    }

    @Override
    public String getPageName() {
        return "found";
    }
}
