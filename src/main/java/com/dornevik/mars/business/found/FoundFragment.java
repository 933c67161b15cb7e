/*
 * Shows one tab of a discovery feed: a blurred header image, an optional banner carousel as the
 * list header, and a paged article timeline inside a nested scroll view with pull-to-refresh and
 * push-to-load-more. Setup runs once in initViews, after views and arguments are bound. It lays
 * out the toolbar and tab strips, starts the banner and first article requests, and installs the
 * scroll and refresh listeners. Paging state (pageNumber, sessionId) is shared by the request
 * builder, the response handler and the item id builder: each non-empty page advances pageNumber,
 * and each item id carries the current session. Two tab strips built by createNavigator mirror
 * each other, and the second is shown once the first has scrolled out of sight.
 */
package com.dornevik.mars.business.found;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dornevik.mars.R;
import com.dornevik.mars.business.found.entity.ArticleTimelineEntity;
import com.dornevik.mars.business.found.entity.DiscoverTabItemEntity;
import com.dornevik.mars.business.found.entity.IntHolder;
import com.dornevik.mars.business.found.remote.ArticleTimeLineResponse;
import com.dornevik.mars.business.found.remote.BannerResponse;
import com.dornevik.mars.business.found.remote.FoundService;
import com.dornevik.mars.business.found.view.BannerHeaderView;
import com.dornevik.mars.business.found.view.BannerHeaderView_;
import com.dornevik.mars.business.helper.BlurTransformation;
import com.dornevik.mars.business.user.UserFlagStore;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.event.BannerEvent;
import com.dornevik.mars.medium.view.SuperSwipeRefreshLayout;
import com.dornevik.mars.medium.view.SwipeFooterView;
import com.dornevik.mars.medium.view.SwipeFooterView_;
import com.dornevik.mars.medium.view.SwipeHeaderView;
import com.dornevik.mars.medium.view.SwipeHeaderView_;
import com.dornevik.mars.medium.view.recycler.EndlessRecyclerView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import retrofit2.Response;

import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.rx.ResponseTransformer;

/**
 * Tab index, tag filter and title list come from fragment arguments. View fields are bound before
 * loadArguments runs and are cleared when the view is destroyed, so asynchronous callbacks must
 * check them for null.
 */
public class FoundFragment extends BaseFragment  {

    SuperSwipeRefreshLayout refreshLayout;
    EndlessRecyclerView recyclerView;
    ImageView bannerImage;
    MagicIndicator tabIndicator;
    Toolbar toolbar;
    TextView titleView;
    NestedScrollView scrollView;
    MagicIndicator newTabIndicator;
    /**
     * Tag filter for the timeline. Values of zero or below request the unfiltered feed; the value
     * also forms part of the banner id.
     */
    long tagId;
    /**
     * Index of this tab among titleTabs. Only position 0 loads the remote banner and can use a
     * URL-based header image; other positions use a bundled drawable.
     */
    int position;
    /**
     * Tab descriptors from the TitleDataList argument. There must be more than two entries before
     * either tab strip is shown.
     */
    ArrayList<DiscoverTabItemEntity> titleTabs;
    private BannerHeaderView bannerHeader;
    private ArticleTimelineAdapter adapter;
    /**
     * Random id, regenerated on every article request and on refresh, and appended to item and
     * banner ids.
     */
    private String sessionId;
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page arrives, and it
     * also tells the handlers whether to stop the refresh spinner or the load-more spinner.
     */
    private int pageNumber = 1;
    /**
     * Running sum of RecyclerView dy values, used to allow pull-to-refresh only near the top.
     */
    private int scrollOffset = 0;
    private int alphaValue=0;
    /**
     * Threshold in pixels, recomputed on each scroll event. Ratio and alpha hold the last fade
     * step, and pinned stops the opaque colours from being reapplied on every event past the
     * threshold.
     */
    private int scrollThreshold;
    private float scrollRatio=0.0f;
    private boolean pinned=false;

    /**
     * Fallback header images, indexed by position % 5; position 7, for example, uses the third
     * entry.
     */
    private int[] bannerDrawables = new int[]{
            R.drawable.bg_faxian_1,
            R.drawable.bg_faxian_2,
            R.drawable.bg_faxian_3,
            R.drawable.bg_faxian_4,
            R.drawable.bg_faxian_5
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers for posted BannerEvents, which are delivered to onEventMainThread; the
        // unregister in onDetach undoes this.
        EventBusUtils.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusUtils.unregister(this);
    }

    void loadArguments() {
        // A missing arguments bundle leaves titleTabs null, and the tab code treats that as zero
        // tabs.
        titleTabs = (ArrayList<DiscoverTabItemEntity>) (getArguments() != null ? getArguments().getSerializable("TitleDataList") : null);
        initViews();
    }

    private void initViews() {
        // Kept disabled while the header and footer views are installed, then re-enabled below.
        refreshLayout.setEnabled(false);
        adapter = new ArticleTimelineAdapter(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);
        // Nested scrolling is off, so the outer NestedScrollView does the scrolling and its
        // listener drives the toolbar fade.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        bannerHeader = BannerHeaderView_.build(getContext());
        // The header is installed up front. hideBanner removes it again for tabs other than the
        // first, or when the banner request fails.
        adapter.setHeader(bannerHeader);
        SwipeFooterView footerView = SwipeFooterView_.build(getActivity());
        refreshLayout.setFooterView(footerView);
        SwipeHeaderView headerView = SwipeHeaderView_.build(getActivity());
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(false);
        // Sets the initial header image through the same method that handles posted events.
        onEventMainThread(new BannerEvent(position));

        if (position == 0) {
            bannerHeader.setVisibility(View.VISIBLE);
            loadBanner();
        } else {
            hideBanner();
            bannerHeader.setVisibility(View.GONE);
        }
        //添加顶部距离
        toolbar.setPadding(0, ResourceUtil.getStatusBarHeight(), ResourceUtil.dpToPx(15.0), 0);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        // With more than two tabs, the upper strip is placed 42dp below the status bar and the
        // list is pulled up by 130dp over the header image. Otherwise both strips are hidden and
        // the list is pulled up further, by 150dp.
        if (titleTabs != null && titleTabs.size() > 2) {
            tabIndicator.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams tabParam = (ViewGroup.MarginLayoutParams) tabIndicator.getLayoutParams();
            tabParam.setMargins(0, ResourceUtil.getStatusBarHeight() + ResourceUtil.dpToPx(42.0), 0, 0);
            layoutParams.setMargins(0, -ResourceUtil.dpToPx(130.0), 0, 0);
            tabIndicator.setLayoutParams(tabParam);
        } else {
            layoutParams.setMargins(0, -ResourceUtil.dpToPx(150.0), 0, 0);
            tabIndicator.setVisibility(View.GONE);
            newTabIndicator.setVisibility(View.GONE);
        }
        recyclerView.setLayoutParams(layoutParams);
        // The toolbar grows by the status bar height to match the top padding set above, so its
        // content keeps its original height.
        lp.height = lp.height + ResourceUtil.getStatusBarHeight();
        toolbar.setLayoutParams(lp);
        bindTabIndicator();
        bindNewTabIndicator();
        // First page request. pageNumber is still 1 here, so five items are asked for.
        loadArticles();
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                 // The threshold is 90dp in pixels. Within 10 < scrollY <= threshold, the toolbar
                 // alpha rises linearly: with a 270px threshold and scrollY 135, the ratio 0.5
                 // gives alpha 127, so the toolbar is half-opaque white and the title is grey 127.
                 scrollThreshold=ResourceUtil.dpToPx(90.0);
                Rect scrollBounds = new Rect();
                scrollView.getHitRect(scrollBounds);
                // Near the top, the toolbar is fully transparent and the title white.
                if (scrollY<=10){
                    titleView.setTextColor(Color.WHITE);
                    toolbar.setBackgroundColor(Color.argb(0,255,255,255));
                }else if(scrollY<=scrollThreshold){
                    pinned=false;
                    scrollRatio=(float) scrollY/scrollThreshold;
                    alphaValue=(int)(scrollRatio*255.0f);
                    titleView.setTextColor(Color.argb(255,alphaValue,alphaValue,alphaValue));
                    toolbar.setBackgroundColor(Color.argb(alphaValue,255,255,255));
                }else{
                    // Past the threshold, the opaque colours are applied once. pinned is cleared
                    // again when scrolling back into the fade band.
                    if(!pinned){
                        pinned=true;
                        titleView.setTextColor(Color.BLACK);
                        toolbar.setBackgroundColor(Color.WHITE);
                    }
                }
                // getLocalVisibleRect returns false once the upper strip has left the scroll
                // view's visible area. The second strip then appears, but only when there are more
                // than two tabs.
                if (!tabIndicator.getLocalVisibleRect(scrollBounds) && titleTabs != null && titleTabs.size() > 2) {
                    newTabIndicator.setVisibility(View.VISIBLE);

                } else {
                    newTabIndicator.setVisibility(View.GONE);

                }
            }

        });

        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onPushDistance(int distance) {

            }

            @Override
            public void onPushEnable(boolean isPushDown) {


            }

            @Override
            public void onLoadMore() {
                // Each push-to-load-more fetches the page held in pageNumber.
                Tracker.trackEvent(getActivity(), "readmore", "click", getPageName());
                loadArticles();
            }
        });
        refreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean isPullDown) {

            }

            @Override
            public void onRefresh() {
                // Refresh restarts paging from page 1 with an empty adapter, so the first page
                // response fills the list afresh instead of appending.
                pageNumber = 1;
                recyclerView.setLoadMoreEnabled(false);
                adapter.clearData();
                sessionId = CommonUtils.generateRandomId();
                if (position == 0) {
                    loadBanner();
                }
                loadArticles();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollOffset += dy;
                LogUtils.logDebug(TAG, "total scroll %s %s", scrollOffset, dy);
                // Pull-to-refresh is allowed only while the list has scrolled at most 20px in
                // total. Scrolling back up subtracts negative dy values.
                if (scrollOffset <= 20) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }


    private void loadArticles() {
        // Because each request gets a new session id, items from different pages carry different
        // session suffixes.
        sessionId = CommonUtils.generateRandomId();
        buildArticleRequest()
                .compose(new ResponseTransformer<>(this.getActivity()))
                .subscribe(new BaseErrorObserver(getActivity()) {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((ArticleTimeLineResponse) o);
                    }

                    public void handleResponse(ArticleTimeLineResponse response) {
                        // Views are nulled when the view is destroyed, so a response arriving
                        // after that is ignored.
                        if (refreshLayout==null){
                            return;
                        }

                        // Pages after the first were started by load-more, so that spinner is
                        // stopped; the first page ends the pull-refresh spinner instead.
                        if (pageNumber > 1) {
                            refreshLayout.setLoadMore(false);
                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                        recyclerView.setLoading(false);
                        // A missing body or an empty item list is treated as the end of the feed
                        // and disables further loading. pageNumber is not advanced.
                        if (response == null || response.response == null || response.response.items.size() <= 0) {
                            showNoMoreData();
                            return;
                        }
                        List<ArticleTimelineEntity> articleList = response.response.items;
                        // KOL entries with fewer than three articles are dropped
                        for (int i = articleList.size() - 1; i >= 0; i--) {
                            // Walking backwards keeps the indices of entries not yet visited valid
                            // while entries are removed.
                            ArticleTimelineEntity articleTimelineEntity = articleList.get(i);
                            if (articleTimelineEntity.headlineType == 1 && articleTimelineEntity.kolEntity != null) {
                                if (articleTimelineEntity.kolEntity.articleList == null || articleTimelineEntity.kolEntity.articleList.size() < 3) {
                                    articleList.remove(i);
                                } else {
                                    // Follow state is recorded only for logged-in users, keyed by
                                    // the KOL id.
                                    if (UserManager.isLoggedIn()) {
                                        UserFlagStore.getInstance().setFlag(articleTimelineEntity.kolEntity.id, articleTimelineEntity.kolEntity.hasFollowed());
                                    }
                                }
                            }
                        }
                        // KOL and normal entries are numbered separately. For [normal, KOL,
                        // normal], the ids end in list~1, list~1 and list~2, each followed by the
                        // session suffix.
                        int normalCount = 0;
                        int kolCount = 0;
                        for (int i = 0; i < articleList.size(); i++) {
                            ArticleTimelineEntity articleTimelineEntity = articleList.get(i);
                            if (1 == articleTimelineEntity.headlineType && articleTimelineEntity.kolEntity != null) {
                                int ad = kolCount;
                                articleTimelineEntity.setBannerId(buildItemPageId(ad));
                                kolCount++;
                            } else {
                                int ad = normalCount;
                                articleTimelineEntity.setBannerId(buildItemPageId(ad));
                                normalCount++;
                            }
                        }

                        // Rows are appended to the existing ones. pageNumber then advances, so the
                        // next request asks for page 2 with eight items.
                        adapter.addData(articleList);
                        pageNumber++;
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (refreshLayout==null){
                            return;
                        }
                        if (pageNumber > 1) {
                            refreshLayout.setLoadMore(false);
                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                        recyclerView.setLoading(false);
                        // If rows are already shown, only a footer error message appears. With an
                        // empty list, a retry view is shown and loading is disabled.
                        if (!adapter.isDataEmpty()) {
                            recyclerView.showFooterMessage(ResourceUtil.getString(R.string.toast_error_loaded));
                        } else {
                            recyclerView.showRetry();
                            showNoMoreData();
                        }
                        e.getMessage();
                    }
                });
    }


    /**
     * Shows the finished message in the footer and turns off RecyclerView load-more.
     */
    protected void showNoMoreData() {
        recyclerView.showFooterMessage(ResourceUtil.getString(R.string.toast_has_loaded_finish));
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public String getPageName() {
        return "found";
    }

    /**
     * Runs for posted events and once from initViews. The first tab with a non-empty URL loads
     * that URL; every other case loads the bundled drawable for this position. Both paths crop to
     * screen width by half that height and blur with radius 25.
     */
    public void onEventMainThread(BannerEvent event) {
        if (position == 0 && !TextUtils.isEmpty(event.getBannerUrl())) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .override(ResourceUtil.getScreenWidth(), ResourceUtil.getScreenWidth() / 2)
                    .transform(new BlurTransformation(getContext(), 25.0F));

            Glide.with(getContext())
                    .asDrawable()
                    .load(event.getBannerUrl())
                    .apply(options)
                    .into(bannerImage);
        } else {
            // Unlike the URL path, this branch also applies a circle crop before the blur.
            RequestOptions options =  new RequestOptions()
                    .centerCrop()
                    .transform(new CircleCrop())
                    .override(ResourceUtil.getScreenWidth(), ResourceUtil.getScreenWidth() / 2)
                    .transform(new BlurTransformation(getContext(), 25.0F));
            Glide.with(getContext())
                    .asDrawable()
                    .load(bannerDrawables[position%5])
                    .apply(options).into(bannerImage);

        }

    }

    /**
     * Logged-in users get the service from createForLoggedIn. Page size is 5 for page 1 and 8
     * after that, and a positive tagId adds the tag argument.
     */
    private Observable<Response<ArticleTimeLineResponse>> buildArticleRequest() {
        FoundService service;
        if (UserManager.isLoggedIn()) {
            service = ServiceFactory.createForLoggedIn(FoundService.class);
        } else {
            service = ServiceFactory.create(FoundService.class);
        }
        int pageSize = pageNumber == 1 ? 5 : 8;
        if (tagId > 0) {
            return service.syncGetArticleTimeLine(pageNumber, pageSize, tagId);
        } else {
            return service.syncGetArticleTimeLine(pageNumber, pageSize);
        }
    }

    /**
     * The banner list is requested without login. Fewer than two entries, a null body or an error
     * removes the header row and hides the view.
     */
    private void loadBanner() {
        ServiceFactory.create(FoundService.class)
                .getBanner()
                .compose(new ResponseTransformer<>(this.getActivity()))
                .subscribe(new BaseErrorObserver(getActivity()) {
                    @Override
                    public void onError(ApiException e) {
                        hideBanner();
                        bannerHeader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleBanner((BannerResponse) o);
                    }

                    private void handleBanner(BannerResponse response) {
                        if (response != null && response.data != null && response.data.size() > 1) {
                            if (bannerHeader != null) {
                                // Joins the tab's banner id with the current session; with tagId 0
                                // this gives found.0~main~index~ followed by the session id.
                                bannerHeader.setPageBanner(getBannerId() + "~main~index~" + getListId());
                                bannerHeader.bind(response, getContext());
                                bannerHeader.setVisibility(View.VISIBLE);
                                showBanner();
                            }
                        } else {
                            hideBanner();
                            bannerHeader.setVisibility(View.GONE);
                        }

                    }
                });
    }

    /**
     * The header count check keeps the banner header from being added twice. Both this method and
     * hideBanner do nothing before the adapter exists.
     */
    private void showBanner() {
        if (adapter != null && adapter.getHeaderCount() <= 0) {
            adapter.setHeader(bannerHeader);
        }
    }

    private void hideBanner() {
        // Removes the header only when one is present.
        if (adapter != null && adapter.getHeaderCount() > 0) {
            adapter.removeHeader();
        }
    }

    /**
     * Computed once and cached in mBannerId: the page name, a dot, then tagId. For example, tagId
     * 12 gives found.12.
     */
    @Override
    public String getBannerId() {
        if (StringUtil.isAllNotEmpty(this.mBannerId)) {
            return this.mBannerId;
        } else {
            StringBuilder sb = new StringBuilder();
            if (StringUtil.isAllNotEmpty(this.getPageName())) {
                sb.append(this.getPageName()).append(".").append(this.tagId);
            }
            this.mBannerId = sb.toString();
            return this.mBannerId;
        }
    }

    @Override
    public void onChange() {
        // After the base handling, only the first tab with a header asks the header to recheck its
        // background.
        super.onChange();
        if (position == 0 && bannerHeader != null) {
            bannerHeader.checkBg();
        }
    }

    /**
     * Uses the white style for the strip over the header and selects the tab at position.
     */
    private void bindTabIndicator() {
        tabIndicator.setNavigator(createNavigator(true));
        tabIndicator.onPageSelected(position);
    }

    /**
     * isFirst picks the colours. true gives white titles and a white line for the strip over the
     * image; false gives content and dark grey titles with a red line. getCount returns 0 when
     * titleTabs is null, so no titles are built.
     */
    private CommonNavigator createNavigator(boolean isFirst) {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.7f);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleTabs == null ? 0 : titleTabs.size();
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View view = LayoutInflater.from(context).inflate(R.layout.item_pager_title_layout, null);
                final TextView imgView = (TextView) view.findViewById(R.id.title_img);
                final TextView textView = (TextView) view.findViewById(R.id.title_text);
                // A non-empty tag shows a badge. INVISIBLE, unlike GONE, keeps the badge's space,
                // so titles stay aligned.
                if (!TextUtils.isEmpty(titleTabs.get(index).tag)) {
                    imgView.setVisibility(View.VISIBLE);
                    imgView.setText(titleTabs.get(index).tag);
                } else {
                    imgView.setVisibility(View.INVISIBLE);
                }
                TextPaint paint = textView.getPaint();
                // Tab 0 starts with a fixed bold label padded with spaces; the other tabs use
                // their entity name.
                if (index == 0) {
                    textView.setText(" 推荐 ");
                    paint.setFakeBoldText(true);
                } else {
                    paint.setFakeBoldText(false);
                    textView.setText(titleTabs.get(index).name);
                }
                commonPagerTitleView.setContentView(view);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int total) {
                        // Selected titles are bold, 18sp for tab 0 and 17sp for the rest.
                        // Deselected titles drop to 14sp.
                        if (isFirst) {
                            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                        } else {
                            textView.setTextColor(ContextCompat.getColor(context, R.color.font_content));

                        }
                        TextPaint paint = textView.getPaint();
                        if (index == 0) {
                            textView.setTextSize(18);
                        } else {
                            textView.setTextSize(17);
                        }

                        paint.setFakeBoldText(true);
                    }

                    @Override
                    public void onDeselected(int index, int total) {
                        if (isFirst) {
                            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                        } else {
                            textView.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
                        }
                        textView.setTextSize(14);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        // While tab 0's title is being left or entered during a swipe, its fixed
                        // label is replaced by the entity name.
                        if (index == 0) {
                            textView.setText(titleTabs.get(index).name);
                        }

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        if (index == 0) {
                            textView.setText(titleTabs.get(index).name);
                        }
                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fast double taps are ignored. A tap posts an IntHolder with the tab
                        // index on the event bus and records the tab id and name with the tracker.
                        if (!com.luck.picture.lib.tools.DoubleUtils.isFastDoubleClick()) {
                            EventBusUtils.post(new IntHolder(index));
                            HashMap<String, String> map = new HashMap<>();
                            map.put("tab_idx", String.valueOf(titleTabs.get(index).id));
                            map.put("tab_name", titleTabs.get(index).name);
                            Tracker.trackEvent(getActivity(), "readmore", "click", map, getPageName());
                        }
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                // The line is 30dp wide, with a 4dp corner radius and a 2.5dp height.
                linePagerIndicator
                        .setLineWidth(ResourceUtil.dpToPx(30.0));
                if (isFirst) {
                    linePagerIndicator.setColors(Color.WHITE);
                } else {
                    linePagerIndicator.setColors(Color.RED);
                }
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 4.0));
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                return linePagerIndicator;
            }
        });

        commonNavigator.setLeftPadding(ResourceUtil.dpToPx(5.0));
        commonNavigator.setRightPadding(ResourceUtil.dpToPx(5.0));
        return commonNavigator;
    }

    private void bindNewTabIndicator() {
        // The second strip uses the non-header colours and is selected at the same position, so
        // both strips agree.
        newTabIndicator.setNavigator(createNavigator(false));
        newTabIndicator.onPageSelected(position);
    }

    /**
     * Builds bannerId~list~(index+1)~sessionId. For bannerId found.12, index 0 and session s, it
     * yields found.12~list~1~s. A session id is created first if none exists yet.
     */
    protected String buildItemPageId(int index) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBannerId()).append("~").append("list").append("~").append(index + 1);
        if (StringUtil.isEmpty(sessionId)) {
            sessionId = CommonUtils.generateRandomId();
        }
        sb.append("~").append(sessionId);
        return sb.toString();
    }

    /**
     * Session id of the latest article request. It may be null before any article request has
     * started.
     */
    protected String getListId() {
        return sessionId;
    }
}
