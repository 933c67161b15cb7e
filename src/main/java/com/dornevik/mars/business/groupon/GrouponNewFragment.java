/*
 * Endless recycler list of group-buy goods for the today tab, with a header of head goods and a
 * footer that takes over once editor_recommend runs out. Paging starts on editor_recommend; a page
 * of fewer than 5 items is added to the list, collectionName switches to everyone_spell and reload
 * pages that collection, whose pages go to the footer instead. Optional jsonData names a goods
 * item whose id is sent on requests for its own collection. The header is removed when a head
 * request fails or returns fewer than 3 items. Event bus registration spans attach to detach.
 */
package com.dornevik.mars.business.groupon;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.groupon.adapter.FiveGrouponAdapter;
import com.dornevik.mars.business.groupon.entity.GrouponGoods;
import com.dornevik.mars.business.groupon.remote.GrouponNickResponse;
import com.dornevik.mars.business.groupon.remote.GrouponResponse;
import com.dornevik.mars.business.groupon.remote.GrouponService;
import com.dornevik.mars.business.groupon.view.GrouponFooterView;
import com.dornevik.mars.business.groupon.view.GrouponFooterView_;
import com.dornevik.mars.business.groupon.view.GrouponHeaderView;
import com.dornevik.mars.business.groupon.view.GrouponHeaderView_;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.fragment.BaseEndlessRecycleViewFragment;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.http.loader.PageLoader;
import com.dornevik.mars.medium.http.loader.PageSource;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.JsonUtils;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class GrouponNewFragment
        extends BaseEndlessRecycleViewFragment<GrouponGoods> {

    /**
     * JSON of one GrouponGoods, set from the arguments by the subclass and parsed again each time
     * it is used.
     */
    String jsonData;
    ImageView topButton;
    /**
     * Collection paged by the data loader; it switches to everyone_spell after a short
     * editor_recommend page and is reset on refresh.
     */
    private String collectionName = "editor_recommend";
    private GrouponHeaderView headerView;
    private GrouponFooterView footerView;
    private FiveGrouponAdapter grouponAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered on attach and unregistered on detach, so events reach the fragment only while
        // it is attached.
        EventBusUtils.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusUtils.unregister(this);
    }

    @Override
    public BaseRecyclerAdapter<GrouponGoods> createAdapter() {
        grouponAdapter = new FiveGrouponAdapter(this.getContext(),this.getSessionId());
        // The header is attached when the adapter is created; the footer is built now but added
        // only once footer items arrive.
        headerView = GrouponHeaderView_.build(getActivity());
        footerView = GrouponFooterView_.build(getContext());
        grouponAdapter.setHeader(headerView);

        return grouponAdapter;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_groupon, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topButton = (ImageView) view.findViewById(R.id.iv_top);
        // Adapter and footer get the current session id before any data is requested.
        grouponAdapter.setBannerId(getSessionId());
        footerView.setPageSign(getSessionId());
        // Two head requests: only the today_spell reply is bound to the header, but either one
        // failing or returning fewer than 3 items removes the header.
        loadHeadGoods(collectionName);
        loadHeadGoods("today_spell");
        // Requests syncGetNick(40) and hands a non-empty reply to headerView.setBargainView.
        setupRecyclerView();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Rect coods = new Rect();
                // getLocalVisibleRect overwrites coods and returns whether any part of the header
                // is visible; the header is refreshed on each scroll while it is.
                GrouponNewFragment.this.recyclerView.getHitRect(coods);

                boolean visible = headerView.getLocalVisibleRect(coods);

                if (visible) {
                    if(headerView == null){
                        return;
                    }
                    headerView.refresh();
                }

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    int position = linearManager.findFirstVisibleItemPosition();
                    // Same rule as the later tab: the top button shows from first visible position
                    // 4 onward.
                    if (position > 3) {
                        topButton.setVisibility(View.VISIBLE);
                    } else {
                        topButton.setVisibility(View.GONE);
                    }

                }

            }

        });
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GrouponNewFragment.this.recyclerView.scrollToPosition(0);
            }

        });

    }

    @Override
    public DataLoader<GrouponGoods> createDataSource() throws Exception {
        // Entering with jsonData logs an enterpage event with the item's originBannerId, whatever
        // collection the item belongs to.
        if(jsonData != null){
            GrouponGoods goods = JsonUtils.fromJson(jsonData, GrouponGoods.class);
            HashMap<String, String> map = new HashMap<>();
            map.put("origin_banner_id", goods.originBannerId);
            Tracker.trackEvent(getContext(), "pintuan", "enterpage", map, "tuan");

            // Only an editor_recommend item pins its goods id; every other case pages with id 0.
            if ("editor_recommend".equals(goods.collectionName)) {
                long goodId = goods.goodsId;
                return createRequestForGoodsId(goodId);

            }
        }
        return createRequestForGoodsId(0);
    }

    @Override
    public void onRefresh() {
        // Refresh resets paging to editor_recommend, stops the footer's loading and gives adapter
        // and footer the session id again before head goods and the setBargainView list are
        // requested anew.
        super.onRefresh();
        loadHeadGoods("today_spell");
        collectionName = "editor_recommend";
        footerView.stopLoadMore();
        footerView.setPageSign(getSessionId());
        grouponAdapter.setBannerId(getSessionId());
        loadHeadGoods("today_spell");
        setupRecyclerView();
    }

    private DataLoader<GrouponGoods> createRequestForGoodsId(final long goodId ) {

        return new PageLoader<>(new PageSource<GrouponResponse, GrouponGoods>() {
            @Override
            public Call<GrouponResponse> createCall(int nextPage, int pageSize) {
                GrouponService service;
                if (UserManager.isLoggedIn()) {
                    service = ServiceFactory.createAuthService(GrouponService.class);
                } else {
                    service = ServiceFactory.createService(GrouponService.class);
                }
                // The goods id is sent wrapped in brackets, e.g. 123 becomes "[123]" and 0 becomes
                // "[0]"; collectionName is read at call time, so after the switch reload pages
                // everyone_spell.
                return service.syncGetGoods(nextPage, 5, String.format("[%s]", goodId), collectionName, "today");
            }


            @Override
            public List<GrouponGoods> parseItems(GrouponResponse response) {
                return response.response.items;
            }
        }, GrouponGoods.class);
    }

    @Override
    protected void onDataLoaded(List<GrouponGoods> data) {
        // Loading is turned off first, so every branch below ends with it cleared.
        recyclerView.setLoading(false);
        // A page of fewer than 5 items, e.g. 3, ends a collection: on editor_recommend the items
        // are appended and paging restarts on everyone_spell; on everyone_spell they go to the
        // footer and paging stops.
        if (data.size() < 5) {
            if ("editor_recommend".equals(collectionName)) {
                adapter.addData(data);
                adapter.notifyDataSetChanged();
                collectionName = "everyone_spell";
                reload();

            } else {
                if (footerView != null) {
                    // The footer is added at most once, only when the adapter has none yet.
                    if (grouponAdapter.getFooterCount() <= 0) {
                        grouponAdapter.setFooter(footerView);

                    }
                    footerView.setItems(data);

                }
                showNoMoreData();

            }

        } else {
            // Full everyone_spell pages are handed to the footer through setItems instead of being
            // appended; full editor_recommend pages are appended to the list.
            if ("everyone_spell".equals(collectionName)) {
                if (grouponAdapter.getFooterCount() <= 0) {
                    grouponAdapter.setFooter(footerView);
                }
                footerView.setItems(data);

            } else {
                adapter.addData(data);
                adapter.notifyDataSetChanged();

            }

            // A full page means more may follow, so load-more stays on.
            recyclerView.setLoadMoreEnabled(true);

        }
    }

    private void loadHeadGoods(final String collection) {
        // Empty unless jsonData's item belongs to this collection, e.g. a today_spell item with
        // goodsId 7 sends "[7]" only on the today_spell request.
        String goodsId = "";
        if(jsonData != null){
            GrouponGoods goods = JsonUtils.fromJson(jsonData, GrouponGoods.class);
            if(collection.equals(goods.collectionName)) {
                goodsId = String.format("[%s]", goods.goodsId);
            }
        }
        GrouponService service;
        if(UserManager.isLoggedIn()){
            service = ServiceFactory.createAuthService(GrouponService.class);
        } else {
            service = ServiceFactory.createService(GrouponService.class);
        }
        service.syncGetGoodsHead(1, 5, goodsId, collection, "today")
                .compose(new ResponseTransformer<>(getActivity()))
                .subscribe(new BaseErrorObserver<GrouponResponse>(getActivity()) {
            @Override
            public void onNext(GrouponResponse result) {
                handleResponse(result);
            }

            @Override
            public void onError(ApiException e) {
                // A failed head request removes the header.
                loadData();
            }

            public void handleResponse(GrouponResponse result) {
                // Fewer than 3 items, a missing list or a null header all lead to loadData; e.g. 2
                // today_spell items drop the header.
                if (result != null && result.response != null
                        && result.response.items != null && result.response.items.size() >= 3
                        && headerView != null) {
                    if ("today_spell".equals(collection)) {
                        headerView.bindResponse(result, getSessionId());
                    }

                } else {
                    loadData();
                }
            }

        });

    }

    private void setupRecyclerView() {
        GrouponService service;
        if(UserManager.isLoggedIn()){
            service = ServiceFactory.createAuthService(GrouponService.class);
        } else {
            service = ServiceFactory.createService(GrouponService.class);
        }
        service.syncGetNick(40)
                .compose(new ResponseTransformer<>(getActivity()))
                .subscribe(new BaseErrorObserver<GrouponNickResponse>(getActivity()) {
            @Override
            public void onNext(GrouponNickResponse result) {
                handleNickResponse(result);
            }

            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
            }

            public void handleNickResponse(GrouponNickResponse result) {
                // Empty replies leave the header unchanged.
                if (result != null && result.response != null
                        && result.response.size() > 0) {
                    if(headerView == null){
                        return;
                    }
                    headerView.setBargainView(result.response);
                }

            }

        });

    }

    // removes the header when no head goods could be shown
    private void loadData() {
        if (grouponAdapter != null && grouponAdapter.getHeaderCount() > 0) {
            grouponAdapter.removeHeader();
        }

    }

    /**
     * Public counterpart of the top button's action.
     */
    public void scrollToTop(){
        recyclerView.scrollToPosition(0);
    }

    @Override
    public String getPageName() {
        return "tuan";
    }

}
