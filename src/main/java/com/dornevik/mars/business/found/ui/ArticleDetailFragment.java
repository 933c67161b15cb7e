/*
 * Shows one article in detail: a header, a child fragment with the article body, a short comment
 * list, up to three recommended articles and a bottom action panel. Callers set the id with
 * loadArticle. fetchArticleDetail takes the entity from ArticleDetailCache or from the network,
 * and bindArticle then wires the settings popup, headers, scroll tracking and pull-to-refresh, and
 * starts loadComments and loadRecommendArticles. All requests share the foundService field, which
 * is rebuilt as authorized or anonymous to match the current login state. Tracking calls go
 * through Tracker and carry originBannerId when it is set.
 */
package com.dornevik.mars.business.found.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.tools.ScreenUtils;
import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.comment.CommentChangedEvent;
import com.dornevik.mars.business.comment.entity.Comment;
import com.dornevik.mars.business.comment.remote.CommentListResponse;
import com.dornevik.mars.business.comment.ui.AllCommentsFragment_;
import com.dornevik.mars.business.comment.view.CommentItemView;
import com.dornevik.mars.business.comment.view.CommentItemView_;
import com.dornevik.mars.business.found.ArticleDetailCache;
import com.dornevik.mars.business.found.ArticleDetailPagerAdapter;
import com.dornevik.mars.business.found.entity.ArticleDetailEntity;
import com.dornevik.mars.business.found.entity.ArticleItemEntity;
import com.dornevik.mars.business.found.remote.ArticleListResponse;
import com.dornevik.mars.business.found.remote.FoundService;
import com.dornevik.mars.business.found.view.ArticleSimpleItemView;
import com.dornevik.mars.business.found.view.ArticleSimpleItemView_;
import com.dornevik.mars.business.found.view.KOLHeaderTopView;
import com.dornevik.mars.business.found.view.KOLHeaderView;
import com.dornevik.mars.business.found.view.UserOperationPanel;
import com.dornevik.mars.business.share.ContentShareDialog;
import com.dornevik.mars.business.helper.UrlUtils;
import com.dornevik.mars.business.user.UserFlagStore;
import com.dornevik.mars.business.user.view.ArticleEmptyView;
import com.dornevik.mars.business.user.view.ArticleEmptyView_;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.activity.UrlActivity;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.ViewUtils;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.event.LoginEvent;
import com.dornevik.mars.medium.event.LogoutEvent;
import com.dornevik.mars.medium.view.RefreshView;
import com.dornevik.mars.medium.view.RefreshView_;
import com.dornevik.mars.medium.view.SuperSwipeRefreshLayout;
import com.dornevik.mars.medium.view.SwipeHeaderView;
import com.dornevik.mars.medium.view.SwipeHeaderView_;
import com.dornevik.mars.medium.view.verticalviewpager.DummyViewPager;
import com.squareup.picasso.Picasso;
import com.youzan.mobile.immersionbar.ImmersionBar;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.response.SingleResponse;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleDetailFragment extends BaseFragment
        implements UserOperationPanel.OnClickedListener {
    /**
     * The fetch, bind and load paths dereference these views without checks in several places, so
     * they must be bound before fetchArticleDetail runs; loadArticle treats a non-null
     * swipeRefreshLayout as the sign that they are.
     */
    RelativeLayout rootLayout;
    KOLHeaderTopView headerTopView;
    LinearLayout commentSection;
    LinearLayout recommendSection;
    LinearLayout recommendContainer;
    LinearLayout commentContainer;
    ViewGroup containerView;
    ImageView backgroundImage;
    UserOperationPanel operationPanel;

    NestedScrollView scrollView;
    KOLHeaderView kolHeaderView;
    SuperSwipeRefreshLayout swipeRefreshLayout;
    TextView allCommentsView;

    TextView textView;

    FrameLayout progressContainer;
    ImageView settingButton;
    ImageView backButton;
    RelativeLayout headerLayout;
    /**
     * Shared by the detail, comment and recommendation requests. refreshFoundService replaces it
     * after login or logout, so any request started afterwards uses the matching authorization.
     */
    FoundService foundService;
    /**
     * Assigned only in bindArticle, and only for an entity whose isValid() is true, so an invalid
     * response keeps the previous value; the share, comment, purchase and event paths rely on it
     * being set.
     */
    private ArticleDetailEntity article;
    /**
     * A value of zero or less means no article: fetchArticleDetail then shows the empty view, and
     * comment change events are ignored.
     */
    private long articleId;
    private String originBannerId;
    private String mdParams;
    private BaseFragment contentFragment;
    private HashMap<String, String> extraParams;
    private ArticleDetailPagerAdapter pagerAdapter;
    private DummyViewPager viewPager;
    private ArticleSettingPopup settingsPopup;
    /**
     * True after the white status bar has been applied and false after the transparent one, so the
     * scroll listener re-initialises ImmersionBar only when the header's visibility actually
     * changes.
     */
    private boolean isTransparentBar = false;
    /**
     * Each read-progress milestone (100, 50, 80) is reported at most once per fragment instance;
     * these flags are only ever set to true.
     */
    private boolean recommendTracked = false;
    private boolean progress50Tracked=false;
    private boolean progress80Tracked = false;
    /**
     * Regenerated by every fetchArticleDetail call and read through getSessionId, so purchase
     * banner ids always carry the id of the latest fetch.
     */
    private String sessionId;
    private String loggedSessionId;
    /**
     * Remembers which header view already had the status bar height added to its layout height, so
     * repeated fetches on the same view do not keep growing it.
     */
    private RelativeLayout sizedHeaderLayout;
    /**
     * The refresh view added most recently; showRefreshView compares its parent with rootLayout to
     * avoid stacking a second one.
     */
    private RefreshView currentRefreshView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from attach to detach, so the onEventMainThread handlers below run
        // only while the fragment is attached.
        EventBusUtils.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusUtils.unregister(this);
    }

    /**
     * Login and logout both rebuild the service so that later requests use the new authorization;
     * data already on screen is not reloaded.
     */
    public void onEventMainThread(LoginEvent event) {
        refreshFoundService();
    }

    public void onEventMainThread(LogoutEvent event) {
        refreshFoundService();
    }

    public void onEventMainThread(CommentChangedEvent event) {
        // Reloads the comment list only after an article has been bound, since loadComments uses
        // articleId and updates views that bindArticle made visible.
        if (articleId > 0 && article != null) {
            loadComments();
        }
    }

    private void refreshFoundService() {
        // Authorized when a user is logged in, anonymous otherwise; fetchArticleDetail also calls
        // this, so every fetch starts with a service that matches the login state.
        if (UserManager.isLoggedIn()) {
            foundService = com.youzan.mobile.remote.ServiceFactory.createAuthorized(FoundService.class);
        } else {
            foundService = com.youzan.mobile.remote.ServiceFactory.createAnonymous(FoundService.class);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Any failure while styling the menu item, such as a missing item, a null action view or
        // one that is not an ImageButton, is caught and printed so the menu still appears.
        try {
            MenuItem indicatorItem = menu.findItem(R.id.action_indicator);
            ImageButton indicatorBtn = (ImageButton) indicatorItem.getActionView();
            indicatorBtn.setColorFilter(Color.WHITE);
            indicatorBtn.setPadding(ResourceUtil.dpToPx(15.0), 0, ResourceUtil.dpToPx(15.0), 0);
            indicatorBtn.setImageResource(R.drawable.ic_menu_indicator);
            indicatorBtn.setBackgroundColor(ResourceUtil.getColor(R.color.white));
            indicatorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showShareDialog() {
        // Does nothing until an article has been bound.
        if (article != null) {
            new ContentShareDialog(getActivity(), article, false).show();
        }
    }

    /**
     * Each call starts a new sessionId used in purchase banner ids. A cache hit binds at once and
     * skips the header sizing and the network. A miss adds the status bar height to the header
     * height once per header view and pads header content below the status bar. An id of zero or less shows the
     * empty view.
     */
    void fetchArticleDetail() {
        sessionId = CommonUtils.generateRandomId();
        refreshFoundService();
        if (articleId > 0) {
            // A cache hit is bound without any request, and bindArticle still checks isValid();
            // the progress container is hidden first because no response will come to hide it.
            if (ArticleDetailCache.getInstance().contains(articleId)) {
                progressContainer.setVisibility(View.GONE);
                bindArticle(ArticleDetailCache.getInstance().get(articleId));
        } else {
            // Example: a header 200 px high with a 72 px status bar becomes 272 px on the first
            // miss; a later miss with the same view skips this and keeps 272.
            if (sizedHeaderLayout != headerLayout) {
                ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
                layoutParams.height += ResourceUtil.getStatusBarHeight();
                headerLayout.setLayoutParams(layoutParams);
                sizedHeaderLayout = headerLayout;
            }
            // Padding is set on every miss rather than added to, so repeating it leaves the same
            // result.
            headerLayout.setPadding(ResourceUtil.dpToPx(15.0), ResourceUtil.getStatusBarHeight(), ResourceUtil.dpToPx(15.0), 0);
            headerTopView.setPadding(0, ResourceUtil.getStatusBarHeight(), 0, 0);

            progressContainer.setVisibility(View.VISIBLE);
            showProgressBar();

            // The chain transforms the raw response, records the follow flag, hides the progress
            // on completion or failure, and then binds and caches the entity in the observer.
            foundService.getArticleDetail(articleId)
                    .compose(new com.youzan.mobile.remote.rx.ResponseTransformer<>(getActivity()))
                    .map(new Function<SingleResponse<ArticleDetailEntity>,
                            ArticleDetailEntity>() {
                        @Override
                        public ArticleDetailEntity apply(SingleResponse<ArticleDetailEntity> response) throws Exception {
                            // The follow state is written to UserFlagStore only for logged-in
                            // users, whose responses carry it.
                            ArticleDetailEntity entity = response.response;
                            if (UserManager.isLoggedIn()) {
                                UserFlagStore.getInstance().setFlag(entity.kolId, entity.hasFollowKol());
                            }
                            return response.response;
                        }
                    })
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            hideProgressBar();
                            if (progressContainer != null) {
                                progressContainer.setVisibility(View.GONE);
                            }
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        // doOnError runs before the observer's onError, so a failure calls
                        // showRefreshView twice; the second call adds nothing because the first
                        // refresh view is already attached to rootLayout.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onFetchError(throwable);
                        }

                        public void onFetchError(Throwable throwable) throws Exception {
                            hideProgressBar();
                            showRefreshView();
                            if (progressContainer != null) {
                                progressContainer.setVisibility(View.GONE);
                            }
                        }
                    })
                    .subscribe(new com.youzan.mobile.remote.error.ui.ToastErrorObserver
                            <ArticleDetailEntity>(getActivity()) {
                        @Override
                        public void onNext(ArticleDetailEntity entity) {
                            onDetailLoaded(entity);
                        }

                        // The cache is filled after binding and is keyed by the entity's own id
                        // rather than articleId, so later fetches for that id skip the network,
                        // including pull-to-refresh.
                        public void onDetailLoaded(ArticleDetailEntity entity) {
                            bindArticle(entity);
                            ArticleDetailCache.getInstance().put(entity.id, entity);
                        }

                        @Override
                        public void onError(ApiException error) {
                            super.onError(error);
                            showRefreshView();
                        }
                    });
        }
        } else {
            // With no usable id there is nothing to load, so the progress is hidden and the empty
            // view is shown instead.
            progressContainer.setVisibility(View.GONE);
            showEmptyView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewPager != null && pagerAdapter != null) {
            // Reports visibility only when the pager's current page holds this article. Example:
            // with pages for articles 7 and 9 and the pager on 9, the fragment for 9 tracks an
            // enterpage event and the one for 7 does not.
            onFragmentVisibleHint(pagerAdapter.articleIdAt(viewPager.getCurrentItem()) == articleId);
        }

        // Recreates the content fragment that onPause may have removed under low memory; before an
        // article is bound this is a no-op because showContentFragment returns on null.
        if (contentFragment == null) {
            showContentFragment(article);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dropping the child content fragment frees its views while the page is in the background;
        // onResume builds it again.
        if (MarsAppLike.get().isLowMemory()) {
            removeContentFragment();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    /**
     * Only the visible case is tracked. extraParams are added after display_id and
     * origin_banner_id, so a caller's map can override them; alg is then taken from the pager item
     * for this article.
     */
    @Override
    public void onFragmentVisibleHint(boolean isVisible) {
         if (isVisible) {
             HashMap<String, String> params = new HashMap<>();
             params.put("display_id", String.valueOf(articleId));

             // md_params is sent only together with origin_banner_id, even when mdParams is set on
             // its own.
             if (StringUtil.isAllNotEmpty(originBannerId)) {
                params.put("origin_banner_id", originBannerId);
                params.put("md_params", mdParams);
            }
            if (extraParams != null) {
                params.putAll(extraParams);
            }
             // Any exception from the pager lookup is printed and the event is still tracked
             // without alg.
             try {
                 if (pagerAdapter != null && pagerAdapter.getPagerItem(articleId) != null) {
                        params.put("alg", pagerAdapter.getPagerItem(articleId).alg);
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Tracker.trackEvent(getContext(), "enterpage",
                    "display", params, getPageName());
        }
    }

    public void setOriginBannerId(String originBannerId) {
        this.originBannerId = originBannerId;
    }

    public void setMdParams(String mdParams) {
        this.mdParams = mdParams;
    }

    public void setExtraParams(HashMap<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    @Override
    public String getPageName() {
        return "article_detail";
    }

    public void loadArticle(long articleId) {
        // Before the views are bound only the id is stored; once they are, the article is fetched
        // at once.
        this.articleId = articleId;
        LogUtils.logDebug("TEST", "loadArticle " + articleId);
        if (swipeRefreshLayout != null) {
            fetchArticleDetail();
            LogUtils.logDebug("TEST", "loadArticle init ");
        }
    }

    private void bindArticle(final ArticleDetailEntity article) {
        // A response arriving after the fragment has left its activity is dropped, since the popup
        // and listeners below need the activity.
        if (getActivity() == null) {
            return;
        }
        loggedSessionId = CommonUtils.generateRandomId();
        // The popup height is 36% of ScreenUtils.getScreenHeight's value, truncated to int. A new popup is built on
        // every bind.
        settingsPopup = new ArticleSettingPopup(getActivity(),
                ScreenUtils.getScreenWidth(getActivity()),
                (int) (ScreenUtils.getScreenHeight(getActivity()) * 0.36),
                article,
                new ArticleSettingPopup.ArticleSettingListener() {
                    @Override
                    public void onDismissed() {
                        ImmersionBar.with(getActivity())
                                .transparentStatusBar()
                                .statusBarColor(R.color.transparent)
                                .statusBarDarkFont(true)
                                .init();
                    }

                    @Override
                    public void onCollectionChanged(boolean collected) {
                        collectArticle(collected);
                    }
                });

        settingsPopup.setDisplayInfo(Long.valueOf(article.id), originBannerId);
        settingsPopup.setOutsideTouchable(true);
        // PopupWindow needs a non-null background drawable to handle outside touches on older
        // platform versions; a drawable wrapping a null bitmap supplies one without painting
        // anything.
        settingsPopup.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(),
                (Bitmap) null));
        settingsPopup.setFocusable(true);
        settingsPopup.setClippingEnabled(false);
        settingsPopup.setAnimationStyle(R.style.WindowStyle);

        // The back and settings buttons are wired before the validity check, so they work even
        // when an invalid article leads to the empty view.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while the popup is open is ignored; the collection icon is
                // refreshed first because collectArticle may have changed the state since the
                // popup was built.
                if (!settingsPopup.isShowing()) {
                    settingsPopup.updateCollectionIcon();
                    View rootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                    settingsPopup.setAnimationStyle(R.style.foundSetting);
                    settingsPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
                }
            }
        });
        // An invalid entity shows the empty view and leaves this.article and all sections below
        // untouched.
        if (!article.isValid()) {
            showEmptyView();
        } else {
            this.article = article;
            // The background image is requested at the content width, the screen width minus 15 dp
            // on each side. Example: a 1080 px screen at density 3 gives 1080 - 90 = 990 px.
            int imageWidth = ResourceUtil.getScreenWidth() - ResourceUtil.dpToPx(15.0) * 2;
            List<String> bgImages = JsonUtils.fromJsonToList(this.article.materialBgImage, String.class);
            // Only the first background url is used; an empty list loads no image. The list comes
            // from JSON held in materialBgImage.
            if (bgImages.size() > 0) {
                Picasso.get()
                        .load(ViewUtils.getResizedImageUrl(bgImages.get(0), imageWidth, false))
                        .into(backgroundImage);
            }

            // Header binding, section loading, the scroll listener and pull-to-refresh all depend
            // on this check, so with no header top view none of them are set up.
            if (headerTopView != null) {
                headerTopView.setShadow(true);
                kolHeaderView.bind(article, false);
                headerTopView.bind(article);
                headerTopView.setFoundDetailClickListener(new KOLHeaderTopView.FoundDetailClickListener() {
                    @Override
                    public void back() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void setting() {
                        // Same as the settings button, but it also switches the status bar to
                        // light font while the popup is open; the popup's onDismissed switches it
                        // back to dark.
                        if (!settingsPopup.isShowing()) {
                            settingsPopup.updateCollectionIcon();
                            settingsPopup.setAnimationStyle(R.style.foundSetting);
                            View rootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                            settingsPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
                            ImmersionBar.with(getActivity())
                                    .transparentStatusBar()
                                    .statusBarColor(R.color.transparent)
                                    .statusBarDarkFont(false)
                                    .init();
                        }
                    }
                });
                // Comments and recommendations load in parallel with the content fragment, each
                // hiding its own section when its list is empty.
                loadComments();
                loadRecommendArticles();
                operationPanel.setOnClickedListener(this);
                showContentFragment(article);

                scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // The scroll view's hit rectangle is used as the visibility test for the
                        // headers and sections on every scroll step.
                        Rect scrollBounds = new Rect();
                        scrollView.getHitRect(scrollBounds);
                        // The compact top header appears only while the large KOL header has
                        // scrolled fully out of view, and hides again when any part of it returns.
                        headerTopView.setVisibility(kolHeaderView.getLocalVisibleRect(scrollBounds) ? View.GONE : View.VISIBLE);

                        if (kolHeaderView.getLocalVisibleRect(scrollBounds)) {
                            if (isTransparentBar) {
                                ImmersionBar.with(ArticleDetailFragment.this)
                                        .transparentStatusBar()
                                        .statusBarColor(R.color.transparent)
                                        .statusBarDarkFont(true)
                                        .init();
                                isTransparentBar = false;
                            }
                        } else {
                            if (!isTransparentBar) {
                                ImmersionBar.with(ArticleDetailFragment.this)
                                        .transparentStatusBar()
                                        .statusBarColor(R.color.white)
                                        .statusBarDarkFont(true)
                                        .init();
                                isTransparentBar = true;

                                // Progress 10 is reported each time the large header leaves view
                                // after having been visible, so scrolling up and down again
                                // reports it again.
                                trackReadProgress(10);
                            }
                        }
                        // Each follow button is refreshed from the bound article whenever the
                        // other header is off screen, which keeps both buttons in the same follow
                        // state.
                        if (!kolHeaderView.getLocalVisibleRect(scrollBounds)) {
                            headerTopView.setBtnFollow(ArticleDetailFragment.this.article);
                        }
                        if (!headerTopView.getLocalVisibleRect(scrollBounds)) {
                            kolHeaderView.setBtnFollow(ArticleDetailFragment.this.article);
                        }
                        //查看推荐区
                        if (!recommendTracked && recommendSection.getLocalVisibleRect(scrollBounds)) {
                            recommendTracked = true;
                            trackReadProgress(100);
                        }
                        //滑动距离
                        if (!progress50Tracked && scrollY > ResourceUtil.getScreenHeight() * 3) {
                            progress50Tracked = true;
                            trackReadProgress(50);
                        }
                        if (!progress80Tracked && scrollY > ResourceUtil.getScreenHeight() * 5) {
                            progress80Tracked = true;
                            trackReadProgress(80);
                        }
                    }
                });

                final SwipeHeaderView headerView = SwipeHeaderView_.build(getActivity());
                swipeRefreshLayout.setHeaderView(headerView);
                swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner is stopped at once, and the fetch follows 200 ms later on
                        // the main thread's handler; because the cache is checked first, a cached
                        // article is rebound from the cache rather than reloaded.
                        swipeRefreshLayout.setRefreshing(false);
                        //不清除本地数据
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fetchArticleDetail();
                            }
                        }, 200);
                    }

                    @Override
                    public void onPullDistance(int distance) {

                    }

                    @Override
                    public void onPullEnable(boolean enable) {
                        // The pull header shows whether releasing will trigger a refresh.
                        headerView.setPullEnable(enable);
                    }
                });
            }
        }

    }

    /**
     * 上报阅读进度
     */
    private void trackReadProgress(int progress) {
        // Callers pass 10, 50, 80 or 100; origin_banner_id is added only when it is set.
        HashMap<String, String> params = new HashMap<>();
        params.put("progress", String.valueOf(progress));
        if (StringUtil.isAllNotEmpty(originBannerId)) {
            params.put("origin_banner_id", originBannerId);
        }
        Tracker.trackEvent(getContext(), "readprogress",
                "click", params, getPageName());
    }

    private void showContentFragment(ArticleDetailEntity article) {
        // The argument is only used for the null check; the content fragment is given
        // this.article, which bindArticle assigns before calling here.
        if (getActivity() == null || article == null) {
            return;
        }
        // A new content fragment replaces whatever is in article_container on each call, so
        // rebinding also rebuilds the article body.
        contentFragment = ArticleContentFragment_.builder().build();
        ((ArticleContentFragment)contentFragment).setArticle(this.article, originBannerId);
        contentFragment.setNeedBar(false);
        // commitAllowingStateLoss lets this run even after the activity has saved its state, for
        // example when a response arrives late.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.article_container, contentFragment)
                .commitAllowingStateLoss();
    }

    private void removeContentFragment() {
        // Nothing to remove before the first bind or after an earlier removal; clearing the field
        // afterwards is what makes onResume rebuild the fragment.
        if (getActivity() == null || contentFragment == null) {
            return;
        }

        getChildFragmentManager().beginTransaction().remove(contentFragment).commitAllowingStateLoss();
        contentFragment = null;
    }

    public void openAllComments() {
        // Opens the full comment list for this article and its author; nothing happens before an
        // article is bound.
        if (article != null) {
            AllCommentsFragment_.builder()
                    .articleId(articleId)
                    .kolId(article.kolId)
                    .build()
                    .showAsActivity();
        }
    }

    private void loadRecommendArticles() {
        // Recommendations are requested for the current articleId, so this must run after the id
        // is set.
        foundService
                .getRecommendArticle(articleId, 2, 8)
                .compose(new com.youzan.mobile.remote.rx.ResponseTransformer<>(getContext()))
                //注意，最多显示3个，或者不足，或空
                .map(new Function<ArticleListResponse, List<ArticleItemEntity>>() {
                    @Override
                    public List<ArticleItemEntity> apply(ArticleListResponse response) throws Exception {
                        // Keeps at most the first three items. Example: five items give items 0 to
                        // 2; two items are kept as they are; an empty list stays empty and hides
                        // the section.
                        List<ArticleItemEntity> entities = response.response.items;
                        List<ArticleItemEntity> firstThree = new ArrayList<>();
                        if (entities.size() > 3) {
                            firstThree.addAll(entities.subList(0, 3));
                        } else {
                            firstThree.addAll(entities);
                        }
                        return firstThree;
                    }
                })
                .subscribe(new com.youzan.mobile.remote.error.ui.BaseErrorObserver
                        <List<ArticleItemEntity>>(getContext()) {
                    @Override
                    public void onNext(List<ArticleItemEntity> entities) {
                        onRecommendLoaded(entities);
                    }

                    public void onRecommendLoaded(List<ArticleItemEntity> entities) {
                        // A response arriving after the fragment has detached is ignored.
                        if (getContext() == null) {
                            return;
                        }
                        if (entities == null || entities.size() <= 0) {
                            recommendSection.setVisibility(View.GONE);
                            return;
                        }
                        // Old recommendation rows are cleared before adding new ones, so a rebind
                        // does not append duplicates.
                        if (recommendSection != null) {
                            recommendSection.setVisibility(View.VISIBLE);
                            recommendContainer.removeAllViews();
                        }
                        if(recommendContainer != null) {
                            recommendContainer.setPadding(0, 0, 0, ResourceUtil.dpToPx(15.0));
                            recommendContainer.setBackground(ResourceUtil.getDrawable(R.color.white));
                        }
                        for (ArticleItemEntity entity : entities) {
                            ArticleSimpleItemView itemView =
                                    ArticleSimpleItemView_.build(getContext());
                            itemView.bindData(entity);
                            itemView.setPageName(getPageName());
                            if(recommendContainer != null) {
                                recommendContainer.addView(itemView);
                            }
                        }

                    }
                    @Override
                    public void onError(ApiException error) {
                        // Recommendation failures are only printed; the section keeps its current
                        // state.
                        error.printStackTrace();
                    }
                });
    }

    private void loadComments() {
        // Comments are requested for the current articleId; the list shown is capped at three rows
        // below.
        foundService
                .getCommentList(articleId, 1, 15, 4)
                .compose(new com.youzan.mobile.remote.rx.ResponseTransformer<>(getActivity()))
                .map(new Function<CommentListResponse, List<Comment>>() {
                    @Override
                    public List<Comment> apply(CommentListResponse response) throws Exception {
                        return response.response.comments;
                    }
                })
                .subscribe(new com.youzan.mobile.remote.error.ui.BaseErrorObserver
                        <List<Comment>>(getActivity()) {
                    @Override
                    public void onNext(List<Comment> entities) {
                        onCommentsLoaded(entities);
                    }

                    public void onCommentsLoaded(List<Comment> entities) {
                        // An empty or null list, or a detached fragment, hides the comment section
                        // instead of showing stale rows.
                        if (entities == null || entities.size() <= 0 || getContext() == null) {
                            if (commentSection != null) {
                                commentSection.setVisibility(View.GONE);
                            }
                            return;
                        }
                        if(operationPanel != null) {
                            // The comment button gets the size of the whole returned list, which
                            // can be larger than the three rows displayed.
                            operationPanel.setBtnComment(entities.size());
                        }
                        if (commentSection != null) {
                            commentSection.setVisibility(View.VISIBLE);
                            commentContainer.removeAllViews();
                        }
                        // Counts rows actually added, so the loop stops after three added rows.
                        // Example: ten comments add rows for the first three and then break.
                        int i = 0;
                        for (Comment entity : entities) {
                            // Stops mid-list if the activity goes away, since row views are built
                            // from it.
                            if (getActivity() == null) {
                                return;
                            }
                            CommentItemView itemView = CommentItemView_.build(getActivity());
                            itemView.setSimpleTime(true);
                            itemView.bindData(entity);
                            if(commentContainer != null) {
                                commentContainer.addView(itemView);
                                i++;
                            }
                            if (i == 3) {
                                break;
                            }
                        }
                        // The link to all comments is shown whenever at least one comment came
                        // back.
                        if(allCommentsView != null) {
                            allCommentsView.setText(ResourceUtil.getString(R.string.overview_all_comments));
                            allCommentsView.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onError(ApiException error) {
                        // Comment failures are only printed; the section keeps what it showed
                        // before.
                        error.printStackTrace();
                    }
                });
    }

    private void showRefreshView() {
        // A new refresh view is added only if none exists or the last one is no longer a child of
        // rootLayout, so repeated failures show a single retry screen.
        if (getActivity() != null && (currentRefreshView == null || currentRefreshView.getParent() != rootLayout)) {
            final RefreshView refreshView = RefreshView_.build(getContext());
            refreshView.setOnRefreshListener(new RefreshView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Tapping retry removes this view before fetching again, so a new failure can
                    // add a fresh one.
                    rootLayout.removeView(refreshView);
                    fetchArticleDetail();
                }
            });
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(refreshView, layoutParams);
            currentRefreshView = refreshView;
            if (swipeRefreshLayout != null) {
                // Pull-to-refresh is turned off while the retry screen covers the page.
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    private void showEmptyView() {
        // Needs bound views and an activity; the empty view covers the fragment's whole root view
        // and disables pull-to-refresh.
        if (swipeRefreshLayout != null && getActivity() != null) {
            ArticleEmptyView emptyView = ArticleEmptyView_.build(getContext())
                    .setPageName(getBannerId() + "~recommend")
                    .setOriginPageBannerId(originBannerId);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) getView()).addView(emptyView, layoutParams);
            swipeRefreshLayout.setEnabled(false);
        }
    }

    @Override
    public String getBannerId() {
        // Example: article 42 gives article_detail.42, the prefix used by purchase banner ids and
        // collect tracking.
        return getPageName() + "." + articleId;
    }

    public void bindViewPager(DummyViewPager viewPager) {
        // Stores the pager, and its adapter only when it is an ArticleDetailPagerAdapter;
        // otherwise pagerAdapter keeps its earlier value and the visibility and alg lookups that
        // need it are skipped.
        if (viewPager != null) {
            this.viewPager = viewPager;
            if (viewPager.getAdapter() instanceof ArticleDetailPagerAdapter) {
                pagerAdapter = (ArticleDetailPagerAdapter) viewPager.getAdapter();
            }
        }
    }

    @Override
    public void onClickedToShare() {
        // Shows the share dialog and then tracks a share click with display_id and, when set,
        // origin_banner_id.
        new ContentShareDialog(getActivity(), article, true).show();

        HashMap<String, String> params = new HashMap<>();
        params.put("display_id", String.valueOf(articleId));
        if (StringUtil.isAllNotEmpty(originBannerId)) {
            params.put("origin_banner_id", originBannerId);
        }
        Tracker.trackEvent(getContext(), "share",
                "click", params, getPageName());
    }

    @Override
    public void onClickedToBuy() {
        // The purchase click is tracked before checking for goods, so it is reported even when
        // there is nothing to open.
        HashMap<String, String> params = new HashMap<>();
        if (StringUtil.isAllNotEmpty(originBannerId)) {
            params.put("origin_banner_id", originBannerId);
        }
        Tracker.trackEvent(getContext(), "purchase",
                "click", params, getPageName());

        // Several goods open a picker, one opens its url directly, and none does nothing. A goods
        // entry with an empty url is skipped in both cases.
        if (article.goodsList != null && article.goodsList.size() > 1) {
            ArticleGoodsDialog popup = new ArticleGoodsDialog(getActivity(), article.goodsList, new ArticleGoodsDialog.OnGoodsClickListener() {
                @Override
                public void onGoodsClick(int pos) {
                    String url = article.goodsList.get(pos).url;
                    if (StringUtil.isAllNotEmpty(url)) {
                        String sessionId = getSessionId();
                        // Positions are zero based here; buildPurchaseBannerId turns them into
                        // one-based numbers.
                        String bannerId = buildPurchaseBannerId(sessionId, pos);
                        // The url is passed through UrlUtils.appendParamIfAbsent with the key
                        // banner_id and the id built above.
                        UrlActivity.open(getContext(), UrlUtils.appendParamIfAbsent(
                                article.goodsList.get(pos).url, "banner_id", bannerId));
                    }
                }
            });
            popup.show();
        } else if (article.goodsList != null && article.goodsList.size() == 1) {
            String url = article.goodsList.get(0).url;
            if (StringUtil.isAllNotEmpty(url)) {
                String bannerId = buildPurchaseBannerId(getSessionId(), 0);
                UrlActivity.open(getContext(), UrlUtils.appendParamIfAbsent(article.goodsList.get(0).url, "banner_id", bannerId));
            }
        }
    }

    protected String getSessionId() {
        return sessionId;
    }

    /**
     * Example: article 42, position 0 and session abc give article_detail.42~purchase_modal~1~abc.
     * A null or empty session gives an empty string.
     */
    public String buildPurchaseBannerId(String sessionId, int position) {
        if (StringUtil.isAllNotEmpty(sessionId)) {
            return getBannerId() + "~purchase_modal~" + (position + 1) + "~" + sessionId;
        } else {
            return "";
        }
    }

    public void collectArticle(boolean collectStatus) {
        // The collect click is tracked for both logged-in and anonymous users, before the login
        // check.
        final HashMap<String, String> extras = new HashMap<>();
        if (StringUtil.isAllNotEmpty(originBannerId)) {
            extras.put("origin_banner_id", originBannerId);
        }
        extras.put("item_id", String.valueOf(articleId));
        extras.put("item_type", "article");

        Tracker.trackEvent(getActivity(), "collect", "click",
                extras, getBannerId());

        if (UserManager.isLoggedIn()) { //检查是否登录
            // A local authorized service is built here regardless of the shared field, since this
            // request always needs a logged-in user.
            FoundService foundService = com.youzan.mobile.remote.ServiceFactory.createAuthorized(FoundService.class);
            if (article != null) {
                // The toggle is applied before the request and the request sends the new status,
                // so the popup icon can update at once.
                final int status = updateCollectStatus(); //先更新收藏状态
                foundService.collectArticle(article.id, status)
                        .compose(new com.youzan.mobile.remote.rx.ResponseTransformer<>(getActivity()))
                        .subscribe(new com.youzan.mobile.remote.error.ui.ToastErrorObserver
                                <SingleResponse<Boolean>>(getActivity()) {
                            @Override
                            public void onNext(SingleResponse<Boolean> result) {
                                onCollectResult(result);
                            }

                            public void onCollectResult(SingleResponse<Boolean> result) {
                                // A false result or an error runs the toggle again.
                                if (!result.response) {
                                    updateCollectStatus(); //失败，恢复之前的状态
                                } else {
                                    // Status 1 means the article was just collected and 0 that it
                                    // was removed.
                                    ToastUtil.showToast(status == 1 ? R.string.collect_success : R.string.uncollect_success);
                                }
                            }

                            @Override
                            public void onError(ApiException error) {
                                super.onError(error);
                                updateCollectStatus(); //失败，恢复之前的状态
                            }
                        });
            }
        } else {
            // Anonymous users are sent to login and the collect status is left unchanged.
            ToLoginActivity_.intent(getActivity()).start();
        }
    }

    private int updateCollectStatus() {
        if (article != null) {
            // Flips according to hasCollected(): a collected article gets 0 and any other gets 1,
            // and the value is stored on the article. With no article it returns 0 and changes
            // nothing.
            int status = article.hasCollected() ? 0 : 1;
            article.collectStatus = status;
            return status;
        }
        return 0;
    }

    @Override
    public void onClickedToComment() {
        // Uses the same full-comment screen as openAllComments, and only after an article is
        // bound.
        if (article != null) {
            AllCommentsFragment_.builder()
                    .articleId(articleId)
                    .kolId(article.kolId)
                    .build()
                    .showAsActivity();
        }
    }

    @Override
    public void initImmersionBar() {
        // Starts with a transparent status bar and dark font; the scroll listener and the settings
        // popup change it later.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();

    }
}
