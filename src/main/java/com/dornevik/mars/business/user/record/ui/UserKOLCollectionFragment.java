/*
 * Shows the user's collected KOLs as an endless, paged recycler list loaded through a PageLoader,
 * whose request picks an authorized or anonymous service by login state. Each page is cut down to
 * KOLs with at least three articles, their follow state is written to UserFlagStore, and each kept
 * item is tagged with a position-based page tag. Login and logout events, received over the event
 * bus between onAttach and onDetach, rebuild both the data source and the empty view because both
 * depend on login state. When loading ends with fewer than five items, a recommendation footer
 * replaces the usual end-of-list handling.
 */
package com.dornevik.mars.business.user.record.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.found.entity.KOLEntity;
import com.dornevik.mars.business.found.remote.FoundService;
import com.dornevik.mars.business.found.remote.KOLListResponse;
import com.dornevik.mars.business.found.view.KOLItemView_;
import com.dornevik.mars.business.user.UserFlagStore;
import com.dornevik.mars.business.user.view.KOLEmptyView_;
import com.dornevik.mars.business.user.view.KOLRecommendView;
import com.dornevik.mars.business.user.view.KOLRecommendView_;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.adapter.BindableView;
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
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;

/**
 * 收藏KOL
 */
public class UserKOLCollectionFragment extends BaseEndlessRecycleViewFragment<KOLEntity> {

    /**
     * Recommendation footer for short lists; it is created on the first short-list showNoMoreData
     * call and reconfigured, not re-added, on later ones.
     */
    private KOLRecommendView recommendView;

    @Override
    public BaseRecyclerAdapter<KOLEntity> createAdapter() {
        return new BindingRecyclerAdapter<KOLEntity>(getActivity(), KOLItemView_.class) {

            @Override
            protected void bindItem(BindableView<KOLEntity> itemView, int position, KOLEntity item) {
                super.bindItem(itemView, position, item);
                // Hides the follow button on each KOL row bound by this adapter.
                if (itemView instanceof KOLItemView_) {
                    ((KOLItemView_) itemView).setFollowBtnVisBle(false);
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedBar(false);
    }

    @Override
    public DataLoader<KOLEntity> createDataSource() throws Exception {
        return buildDataSource();
    }

    @Override
    protected String buildPageTag(int position) {
        // Made 1-based and offset by getDataCount(): if that returns 20, position 2 gives
        // bannerId~23~sessionId.
        return getBannerId() + "~" + (getDataCount() + position + 1) + "~" + getSessionId();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering here and unregistering in onDetach means the login and logout handlers below
        // only run while attached.
        EventBusUtils.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusUtils.unregister(this);
    }

    public void onEventMainThread(LoginEvent e) {
        setupRecyclerView();
    }

    public void onEventMainThread(LogoutEvent e) {
        setupRecyclerView();
    }

    /**
     * Rebuilds the data source and empty view together, since the request service, item parsing
     * and the empty view's button all read login state.
     */
    private void setupRecyclerView() {
        setDataSource(buildDataSource());
        setEmptyView(buildEmptyView());
    }

    @Override
    protected View createEmptyView() {
        return buildEmptyView();
    }

    @Override
    protected void showNoMoreData() {
        BindingRecyclerAdapter<KOLEntity> adapter = (BindingRecyclerAdapter<KOLEntity>) getAdapter();
        // Fewer than five items for a logged-in user tops the list up with recommendations;
        // logged-out users and longer lists get the base end-of-list behaviour.
        if (adapter.getDataCount() < 5 && UserManager.isLoggedIn()) {
            // Collects the ids already listed so the recommendation view is given them as a
            // filter.
            HashSet filter = new HashSet<>();
            if (getAdapter() != null) {
                List<KOLEntity> data = getAdapter().getItems();
                if (data != null) {
                    for (KOLEntity datum : data) {
                        filter.add(datum.id);
                    }
                }
            }
            // On later calls the existing footer is reconfigured and refreshed rather than set a
            // second time.
            if (recommendView != null) {
                recommendView.setPageName(getBannerId() + "_recommend")
                        .setType(1)
                        .setPageSign(getSessionId())
                        .setFilterMap(filter);
                recommendView.refreshRecommendList();
            } else {
                recommendView = KOLRecommendView_.build(getActivity())
                        .setPageName(getBannerId() + "_recommend")
                        .setType(1)
                        .setPageSign(getSessionId())
                        .setFilterMap(filter);
                adapter.setFooter(recommendView);
            }
            // Turns paging off so the footer ends the list, and clears any loading state.
            if (getRecyclerView() != null) {
                getRecyclerView().setLoadMoreEnabled(false);
                getRecyclerView().setLoading(false);
            }
        } else {
            super.showNoMoreData();
        }
    }

    private View buildEmptyView() {
        // The label is fixed when the view is built; setupRecyclerView rebuilds the view on login
        // or logout so it stays in step.
        @StringRes int buttonTextId = UserManager.isLoggedIn() ? R.string.btn_to_found_kol : R.string.to_login;
        return KOLEmptyView_.build(getActivity())
                .setPageName(getBannerId() + "_recommend")
                .setTitle(ResourceUtil.getString(R.string.empty_kol_list))
                .setBtnGo(buttonTextId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login state is read again at click time: logged-in users go to the home
                        // screen's found tab, others to the login screen.
                        if (UserManager.isLoggedIn()) {
                            v.getContext().startActivity(AppIntentUtils.buildHomeIntentWithTab(getContext(),
                                    "found"));
                        } else {
                            ToLoginActivity_.builder(v.getContext()).start();
                        }
                    }
                })
                .setSubTitle("")
                .toRecommend(UserManager.isLoggedIn())
                .setRecommendType(1);
    }

    private DataLoader<KOLEntity> buildDataSource() {
        // Each call builds a new loader and source, so the login checks inside apply to the list
        // they are installed for.
        return new PageLoader<>(
                new PageSource() {
                    @Override
                    public List parseItems(BaseResponse response) {
                        return itemsOf((KOLListResponse) response);
                    }

                    @Override
                    public int getTotalCount(BaseResponse response) {
                        return totalCountOf((KOLListResponse) response);
                    }

                    @Override
                    public Call<KOLListResponse> createCall(int page, int pageSize) {
                        // The authorized service is used only while logged in; the admin id is
                        // sent either way.
                        FoundService service = UserManager.isLoggedIn()
                                ? ServiceFactory.createAuthorized(FoundService.class)
                                : ServiceFactory.create(FoundService.class);
                        return service.syncGetCollectionKOLList(page, pageSize, UserManager.getAdminId());
                    }

                    public int totalCountOf(KOLListResponse response) {
                        // Returns -1 when the response, its body or its paginator is missing.
                        if (response != null && response.response != null
                                && response.response.paginator != null) {
                            return response.response.paginator.totalCount;
                        }
                        return -1;
                    }

                    public List<KOLEntity> itemsOf(KOLListResponse response) {
                        List<KOLEntity> items;
                        // Logged out, or with no body, the page is treated as empty.
                        if (UserManager.isLoggedIn() && response.response != null) {
                            items = response.response.items;
                            if (items != null) {
                                // Walks backwards so a removal does not shift indices still to be
                                // visited: article counts [5, 1, 3, 0] remove index 3, then 1,
                                // leaving two items.
                                for (int i = items.size() - 1; i >= 0; i--) {
                                    KOLEntity item = items.get(i);
                                    // 文章少于三篇时隐藏
                                    if (item.articleList != null && item.articleList.size() >= 3) {
                                        if (UserManager.isLoggedIn()) {
                                            // Caches whether each kept KOL is followed, keyed by
                                            // its id.
                                            UserFlagStore.getInstance().setFlag(
                                                    item.id, item.hasFollowed());
                                        }
                                    } else {
                                        items.remove(i);
                                    }
                                }
                                // Tags are assigned after filtering, so positions run 0, 1, 2 with
                                // no gaps and feed buildPageTag's offset.
                                for (int i = 0; i < items.size(); i++) {
                                    KOLEntity item = items.get(i);
                                    item.setBannerId(UserKOLCollectionFragment.this.buildPageTag(i));
                                }
                            }
                            // Returns the same list that was filtered in place above.
                            return response.response.items;
                        } // else 未登录时不会有数据
                        return new ArrayList<>();
                    }
                }, KOLEntity.class);
    }

    @Override
    public String getPageName() {
        // The same name UserKOLRecordFragment maps to its second tab and reports when that tab is
        // clicked.
        return "fundkol";
    }
}
