/*
 * Shows a KOL's profile header above a paged list of that KOL's articles, with a drop-down menu
 * for messages, home and sharing. Loading starts at initTitle, which picks a logged-in or
 * anonymous FoundService and fetches the KOL detail. The list comes from a PageLoader whose calls
 * choose the service the same way. The detail result fills the cover header and the kol field,
 * which sharing depends on. parseItems records the article total that onDataLoaded puts on the
 * header. Login and logout events received between onAttach and onDetach reload the detail with
 * the matching service.
 */
package com.dornevik.mars.business.found.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dornevik.mars.R;
import com.dornevik.mars.business.found.entity.ArticleItemEntity;
import com.dornevik.mars.business.found.entity.KOLEntity;
import com.dornevik.mars.business.found.remote.ArticleListResponse;
import com.dornevik.mars.business.found.remote.FoundService;
import com.dornevik.mars.business.found.view.ArticleItemOldView;
import com.dornevik.mars.business.found.view.ArticleItemOldView_;
import com.dornevik.mars.business.found.view.KOLCoverView;
import com.dornevik.mars.business.found.view.KOLCoverView_;
import com.dornevik.mars.business.message.MessageCenterActivity_;
import com.dornevik.mars.business.share.ContentShareDialog;
import com.dornevik.mars.business.user.UserFlagStore;
import com.dornevik.mars.business.user.view.KOLEmptyView;
import com.dornevik.mars.business.user.view.KOLEmptyView_;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.LoginGuard;
import com.dornevik.mars.medium.base.adapter.HeaderFooterRecyclerAdapter;
import com.dornevik.mars.medium.base.fragment.BaseEndlessRecycleViewFragment;
import com.dornevik.mars.medium.browser.config.view.GoodsDetailDropMenuView;
import com.dornevik.mars.medium.browser.config.view.submenu.ConfigActionBarDropMenuView;
import com.dornevik.mars.medium.event.LoginEvent;
import com.dornevik.mars.medium.event.LogoutEvent;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.http.loader.PageLoader;
import com.dornevik.mars.medium.http.loader.PageSource;
import com.dornevik.mars.medium.util.AppIntentUtils;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.util.ViewUtils;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.youzan.mobile.immersionbar.StatusBarStyler;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.response.SingleResponse;
import com.youzan.mobile.remote.error.ui.ToastErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 达人详情
 */
public class KOLDetailFragment extends BaseEndlessRecycleViewFragment<ArticleItemEntity> {
    /**
     * Filled from fragment arguments by the subclass; used in the page name, tracking extras and
     * both requests.
     */
    long kolId;
    /**
     * When non-empty, this is added to tracking extras; it is also stamped on every loaded
     * article.
     */
    String preBannerId;
    /**
     * Sent only with the share event, and only when preBannerId is non-empty.
     */
    String mdParams;
    /**
     * Stays null until onCreateOptionsMenu gets through its setup; showDropMenu checks it.
     */
    private ImageButton indicatorButton;
    /**
     * Header built in createAdapter. While it is null, onDataLoaded and onKolLoaded skip their
     * header updates.
     */
    private KOLCoverView coverView;
    /**
     * Set by loadData according to login state; loadKolDetail dereferences it, so loadData must
     * have run first.
     */
    private FoundService foundService;
    /**
     * Last successfully loaded KOL. It is null until then, and the share item does nothing while
     * it is null or not available.
     */
    private KOLEntity kol;
    /**
     * View captured as the share image; the empty view is also added to it.
     */
    private View screenshotContainer;
    /**
     * Builds the drop-down menu and attaches it to the indicator button. It
     * runs on every indicator click, so each click builds a new menu view. It does nothing if the
     * indicator could not be set up in onCreateOptionsMenu.
     */
    private void showDropMenu() {
        if(indicatorButton != null) {
            GoodsDetailDropMenuView menuView = new GoodsDetailDropMenuView(getActivity());
            menuView.setOnSubMenuClickListener(new ConfigActionBarDropMenuView.onSubMenuClickListener() {
                @Override
                public void onSubMenuClicked(String key) {
                    if (StringUtil.isEqual(key, "im")) {
                        if (!LoginGuard.redirectIfNotLoggedIn(getActivity())) {
                            MessageCenterActivity_.intent(getActivity())
                                    .flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                    .start();
                        }
                    } else if (StringUtil.isEqual(key, "home")) {
                        startActivity(AppIntentUtils.buildHomeIntent(getActivity()));
                    } else if(StringUtil.isEqual(key, "share")) {
                        if(kol != null && kol.isAvaliable()) {

                            // The size passed is the screen width scaled by 285/375, multiplied
                            // first so integer division drops only the fraction. For example, a
                            // 1080 px screen gives 307800 / 375 = 820.
                            ViewUtils.captureViewToFile(screenshotContainer, ResourceUtil.getScreenWidth() * 285 / 375, new Observer<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(String value) {
                                    onFilePathReady(value);
                                }

                                void onFilePathReady(String filePath) {
                                    LogUtils.logDebug("TEST", "file Path " + filePath);
                                    showShare(filePath);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failed capture still opens the share dialog, just with an
                                    // empty file path.
                                    showShare("");
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }
                    }
                }
            });
            // Both offsets are dp values converted to pixels and negated.
            menuView.setIndicatorOffset(-1 * ResourceUtil.dpToPx(1.0));
            menuView.attachTo(getActivity(), indicatorButton, 0, -1 * ResourceUtil.dpToPx(10.0));
        }
    }

    /**
     * Opens the share dialog and logs a share click. It reads kol.id, so it relies on the caller's
     * check that kol is non-null, as the share item does.
     */
    private void showShare(String filePath) {
        ContentShareDialog shareDialog = new ContentShareDialog(getActivity(), kol, filePath);
        shareDialog.show();
        HashMap<String, String> extras = new HashMap<>();
        extras.put("display_id", String.valueOf(kol.id));
        // md_params is attached only together with an origin banner id.
        if (StringUtil.isAllNotEmpty(preBannerId)) {
            extras.put("origin_banner_id", preBannerId);
            extras.put("md_params", mdParams);
        }
        Tracker.trackEvent(getContext(), "share", "click", extras, getBannerId());
    }

    /**
     * Logs a display event on each visible report and nothing on hidden ones. It uses kolId rather
     * than kol, so it works before the detail has loaded.
     */
    @Override
    public void onFragmentVisibleHint(boolean visibleToUser) {
        if (visibleToUser) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("display_id", String.valueOf(kolId));
            if (StringUtil.isAllNotEmpty(preBannerId)) {
                extras.put("origin_banner_id", preBannerId);
            }
            Tracker.trackEvent(getContext(), "enterpage", "display", extras, getPageName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the framework never calls onCreateOptionsMenu, and the indicator button is
        // never created.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        screenshotContainer = view.findViewById(R.id.recycler_container);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Any failure, such as findItem returning null or an action view that is not an
        // ImageButton, is printed and swallowed. The indicator then stays unset, and the drop menu
        // cannot open.
        try {
            final MenuItem actionIndicator = menu.findItem(R.id.action_indicator);
            indicatorButton = (ImageButton) actionIndicator.getActionView();
            // The button fills the action bar height.
            ViewUtils.createLayoutBuilder(indicatorButton).height(ViewGroup.LayoutParams.MATCH_PARENT).apply();
            // Padding is 15 dp on the left and right and zero vertically.
            indicatorButton.setPadding(ResourceUtil.dpToPx(15.0), 0, ResourceUtil.dpToPx(15.0), 0);
            indicatorButton.setImageResource(R.drawable.ic_menu_indicator);
            indicatorButton.setBackgroundColor(ResourceUtil.getColor(R.color.white));
            indicatorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDropMenu();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPageName() {
        // For example, kolId 42 gives "kol_detail.42".
        return "kol_detail." + kolId;
    }

    @Override
    public BaseRecyclerAdapter<ArticleItemEntity> createAdapter() {
        HeaderFooterRecyclerAdapter<ArticleItemEntity> adapter = new HeaderFooterRecyclerAdapter<ArticleItemEntity>(getActivity()) {
            @Override
            protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                return new HeaderFooterRecyclerAdapter.FixedViewHolder(ArticleItemOldView_.build(getActivity()));
            }

            @Override
            protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
                final ArticleItemEntity entity = getItem(position);
                ((ArticleItemOldView) holder.itemView).bindData(entity);
                ((ArticleItemOldView) holder.itemView).setArticleInfo(entity.wantBuy + "");
                ((ArticleItemOldView) holder.itemView).setPageName(getPageName());
            }
        };
        // A fresh header is built each time createAdapter runs, and coverView is pointed at it.
        coverView = KOLCoverView_.build(getContext());
        adapter.setHeader(coverView);
        return adapter;
    }

    @Override
    public DataLoader<ArticleItemEntity> createDataSource() throws Exception {
        return new PageLoader<>(new PageSource<ArticleListResponse, ArticleItemEntity>() {
            @Override
            public Call<ArticleListResponse> createCall(int pageNum, int pageSize) {
                // The service is picked per call, so pages requested after a login or logout use
                // the matching client.
                return UserManager.isLoggedIn() ? ServiceFactory.serv(FoundService.class).syncGetArticleListByKOL(pageNum, pageSize, kolId)
                        : ServiceFactory.create(FoundService.class).syncGetArticleListByKOL(pageNum, pageSize, kolId);
            }

            @Override
            public List<ArticleItemEntity> parseItems(ArticleListResponse response) {
                // A missing paginator leaves the previous total in place.
                if(response.response.paginator != null) {
                    articleTotal = response.response.paginator.totalCount;
                }
                if(response.response.items != null) {
                    int index = 0;
                    // The index restarts at 0 for every response. The first item on page two
                    // therefore gets buildPageTag(0) again, just as on page one.
                    for(ArticleItemEntity entity : response.response.items) {
                        entity.setBannerId(buildPageTag(index));
                        entity.setOriginBannerId(preBannerId);
                        index++;
                    }
                }
                // Returns null when the response has no items list.
                return response.response.items;
            }
        }, ArticleItemEntity.class);
    }

    /**
     * Total from the latest paginator; while it is 0, the header's article count is left
     * untouched.
     */
    private int articleTotal = 0;
    @Override
    protected void onDataLoaded(List<ArticleItemEntity> dataItems) {
        super.onDataLoaded(dataItems);
        if(coverView != null && articleTotal > 0) {
            coverView.setArticleNum(articleTotal);
        }
    }

    /**
     * Called from the subclass's onViewChanged, once the view exists.
     */
    void initTitle() {
        setTitle(ResourceUtil.getString(R.string.title_found_kol));
        loadData();
    }

    /**
     * Re-selects the service on each call, so the logged-in or anonymous client matches the
     * current state before the detail reloads.
     */
    private void loadData() {
        if(UserManager.isLoggedIn()) {
            foundService = ServiceFactory.serv(FoundService.class);
        } else {
            foundService = ServiceFactory.create(FoundService.class);
        }
        loadKolDetail();
    }

    /**
     * Login and logout both rebuild the service and reload the detail, which also refreshes the
     * stored follow flag.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        loadData();
    }

    public void onEventMainThread(LogoutEvent logoutEvent) {
        loadData();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Paired with the unregister in onDetach, so events arrive only while the fragment is
        // attached.
        EventBusUtils.register(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The list refresh happens in super; this reloads the header detail alongside it.
        loadKolDetail();
    }

    private void loadKolDetail() {
        foundService.getKOLDetail(kolId)
                .compose(new ResponseTransformer<>(getActivity()))
                .map(new Function<SingleResponse<KOLEntity>, KOLEntity>() {
                    @Override
                    public KOLEntity apply(SingleResponse<KOLEntity> singleResponse) throws Exception {
                        final KOLEntity kolEntity = singleResponse.response;
                        if (UserManager.isLoggedIn()) {
                            UserFlagStore.getInstance().setFlag(kolEntity.id, kolEntity.hasFollowed());
                        }
                        return singleResponse.response;
                    }
                })
                .subscribe(new ToastErrorObserver<KOLEntity>(getActivity()) {

                    @Override
                    public void onNext(KOLEntity value) {
                        onKolLoaded(value);
                    }

                    // If coverView is null, nothing is kept, and kol stays unset. An unavailable
                    // KOL replaces the list with an empty view and turns off refresh.
                    void onKolLoaded(KOLEntity kolEntity) {
                        if (coverView != null) {
                            coverView.bind(kolEntity);
                            kol = kolEntity;
                            if (!kolEntity.isAvaliable()) {
                                showEmptyView(kolEntity);
                                setRefreshEnabled(false);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Error handling is left entirely to ToastErrorObserver.
                        super.onError(e);
                    }
                });
    }

    /**
     * Adds a recommendation empty view to the recycler container and hides the recycler view. Any
     * exception is printed and ignored; that includes getView() returning null once the view is
     * gone.
     */
    private void showEmptyView(KOLEntity kolEntity) {
        try {
            KOLEmptyView emptyView = KOLEmptyView_.build(getContext())
                    .setPageName(getBannerId() + "~empty")
                    .setOriginPageBannerId(preBannerId)
                    .setRecommendType(1)
                    .setTitle(ResourceUtil.formatString(R.string.valid_kol, kolEntity.nickName))
                    .setSubTitle(ResourceUtil.getString(R.string.more_recommend))
                    .setBtnGo("", null)
                    .setTitleRecommend(ResourceUtil.getString(R.string.recommend_to_you));
            RelativeLayout layout = getView().findViewById(R.id.recycler_container);
            layout.addView(emptyView);
            getView().findViewById(com.youzan.mobile.privacypolicytool.R.id.recycler_view).setVisibility(View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initImmersionBar() {
        // Resets the styler before applying a white bar with dark font.
        StatusBarStyler.with(this)
                .reset()
                .statusBarColor(R.color.white)
                .darkFont(true).apply();
    }
}
