/*
 * Shows collected articles as an endlessly paged list, fetching each page through a PageLoader
 * built on the collection-article call. Between attach and detach the fragment listens on the
 * event bus. On login or logout it rebuilds both the empty view and the data source, since both
 * depend on the login state. Each parsed article gets a page tag built from the banner id, its
 * running index and the session id. When paging ends with fewer than five items for a logged-in
 * user, a recommendation view filtered against the listed articles replaces the usual end-of-list
 * handling.
 */
package com.dornevik.mars.business.user.record.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.found.entity.ArticleItemEntity;
import com.dornevik.mars.business.found.remote.ArticleListResponse;
import com.dornevik.mars.business.found.remote.FoundService;
import com.dornevik.mars.business.found.view.ArticleItemView_;
import com.dornevik.mars.business.user.view.KOLEmptyView_;
import com.dornevik.mars.business.user.view.KOLRecommendView;
import com.dornevik.mars.business.user.view.KOLRecommendView_;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.adapter.BindingRecyclerAdapter;
import com.dornevik.mars.medium.base.fragment.BaseEndlessRecycleViewFragment;
import com.dornevik.mars.medium.event.LoginEvent;
import com.dornevik.mars.medium.event.LogoutEvent;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.http.loader.PageLoader;
import com.dornevik.mars.medium.http.loader.PageSource;
import com.dornevik.mars.medium.util.AppIntentUtils;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.youzan.mobile.remote.ServiceFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;

public class UserArticleCollectionFragment
        extends BaseEndlessRecycleViewFragment<ArticleItemEntity> {
    /**
     * Created once on the first short final page and kept as the adapter footer. Later short pages
     * reuse it.
     */
    private KOLRecommendView recommendView;

    @Override
    public BaseRecyclerAdapter<ArticleItemEntity> createAdapter() {
        return new BindingRecyclerAdapter<>(getActivity(), ArticleItemView_.class);
    }

    @Override
    public DataLoader<ArticleItemEntity> createDataSource() throws Exception {
        return buildDataSource();
    }

    /**
     * Paired with the unregister in onDetach, so login and logout events arrive only while
     * attached.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBusUtils.register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedBar(false);
    }

    public void onDetach() {
        super.onDetach();
        EventBusUtils.unregister(this);
    }

    @Override
    public String getPageName() {
        return "fundarticle";
    }

    /**
     * Login and logout get the same handling: rebuild for the new account state.
     */
    public void onEventMainThread(LoginEvent event) {
        setupRecyclerView();
    }

    public void onEventMainThread(LogoutEvent event) {
        setupRecyclerView();
    }

    /**
     * Replaces both pieces that read UserManager.isLoggedIn() when built, so neither keeps the
     * previous account's state.
     */
    private void setupRecyclerView() {
        setEmptyView(buildEmptyView());
        setDataSource(buildDataSource());
    }

    @Override
    protected View createEmptyView() {
        return buildEmptyView();
    }

    @Override
    protected void showNoMoreData() {
        // Assumes getAdapter() returns the BindingRecyclerAdapter made in createAdapter.
        BindingRecyclerAdapter<ArticleItemEntity> adapter =
                ((BindingRecyclerAdapter<ArticleItemEntity>) getAdapter());
        // Few collected articles: show recommendations below the list instead of the "no more" footer
        if (adapter.getDataCount() < 5 && UserManager.isLoggedIn()) {
            // Holds the ids of the articles already listed, so the recommendation view can leave
            // them out.
            HashSet filter = new HashSet<>();
            if(getAdapter() != null) {
                List<ArticleItemEntity> array = getAdapter().getItems();
                if(array != null) {
                    for (ArticleItemEntity articleItemEntity : array) {
                        filter.add(articleItemEntity.id);
                    }
                }
            }

            if (recommendView != null) {
                // Reuses the existing footer by updating its page name, type, session and filter,
                // then refreshing it, instead of adding a second footer.
                recommendView.setPageName(getBannerId() + "_recommend").setType(2).setPageSign(getSessionId()).setFilterMap(filter);
                recommendView.refreshRecommendList();
            } else {
                recommendView =
                        KOLRecommendView_.build(getActivity()).setPageName(getBannerId() + "_recommend").setType(2).setPageSign(getSessionId()).setFilterMap(filter);
                // Added as a footer only on first creation.
                adapter.setFooter(recommendView);
            }
            // Stops the endless list from asking for more pages or showing loading once
            // recommendations take the footer.
            if (getRecyclerView() != null) {
                getRecyclerView().setLoadMoreEnabled(false);
                getRecyclerView().setLoading(false);
            }
        } else {
            super.showNoMoreData();
        }
    }

    @Override
    protected String buildPageTag(int position) {
        // The index is getDataCount() + position + 1. For example, a data count of 20 and position
        // 3 give bannerId~24~sessionId.
        return getBannerId() + "~" + (getDataCount() + position + 1) + "~" + getSessionId();
    }

    /**
     * Logged in, the button opens the home screen on the found tab; otherwise it starts login. The
     * click handler checks login again because the state may change after the view is built.
     */
    private View buildEmptyView() {
        int button =
                UserManager.isLoggedIn() ? R.string.btn_to_found_article : R.string.to_login;
        return KOLEmptyView_.build(getActivity())
                .setTitle(ResourceUtil.getString(R.string.empty_kol_list)).setPageName(getBannerId() + "_recommend").setBtnGo(button,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (UserManager.isLoggedIn()) {
                                    v.getContext()
                                            .startActivity(AppIntentUtils.buildHomeIntentWithTab(getContext(),
                                                    "found"));
                                } else {
                                    ToLoginActivity_.builder(v.getContext()).start();
                                }
                            }
                        }).setSubTitle("").toRecommend(UserManager.isLoggedIn()).setRecommendType(2);
    }

    private DataLoader<ArticleItemEntity> buildDataSource() {
        return new PageLoader<>(
                new PageSource<ArticleListResponse, ArticleItemEntity>() {
                    @Override
                    public Call<ArticleListResponse> createCall(
                            final int currentPage,
                            final int pageSize) {
                        // Picks the logged-in or anonymous service on every call, so each page
                        // follows the current login state.
                        FoundService service = UserManager.isLoggedIn() ?
                                ServiceFactory.getLoginService(FoundService.class)
                                : ServiceFactory.getService(FoundService.class);

                        return service.syncGetCollectionArticleList(currentPage, pageSize);
                    }

                    @Override
                    public List<ArticleItemEntity> parseItems(
                            final ArticleListResponse response) {
                        // Returns an empty list when logged out or when the response or its body
                        // is null. Items are tagged in place before being returned, and a null
                        // items list is returned as null.
                        if (UserManager.isLoggedIn() && response != null && response.response != null) {
                            if (response.response.items != null) {
                                for (int i = 0; i < response.response.items.size(); i++) {
                                    response.response.items.get(i).setBannerId(buildPageTag(i));
                                }
                            }
                            return response.response.items;
                        }
                        return new ArrayList<>();
                    }

                    @Override
                    public int getTotalCount(
                            final ArticleListResponse response) {
                        if (response != null && response.response != null && response.response.paginator != null) {
                            return response.response.paginator.totalCount;
                        }
                        // -1 is returned whenever the response, body or paginator is null.
                        return -1;
                    }
                }, ArticleItemEntity.class);
    }
}
