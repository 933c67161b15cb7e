/*
 * Endless recycler list of group-buy goods for the later tab, with a separately loaded set of head
 * goods and a scroll-to-top button. createDataSource builds a PageLoader whose calls request the
 * editor_recommend collection for tomorrow. loadData separately fetches today_spell for tomorrow,
 * tags each item with a tracking key and originBannerId, and hands them to setPrependedItems.
 * loadData runs on attach and again on each refresh after the prepended items are cleared. Each
 * request uses the authenticated service when a user is logged in and the plain one otherwise.
 */
package com.dornevik.mars.business.groupon;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.groupon.adapter.GrouponAfterAdapter;
import com.dornevik.mars.business.groupon.entity.GrouponGoods;
import com.dornevik.mars.business.groupon.remote.GrouponResponse;
import com.dornevik.mars.business.groupon.remote.GrouponService;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.fragment.BaseEndlessRecycleViewFragment;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.http.loader.PageLoader;
import com.dornevik.mars.medium.http.loader.PageSource;
import com.dornevik.mars.medium.util.TrackingKeyUtils;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.response.ApiException;
import com.youzan.mobile.remote.error.ui.BaseErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;

import java.util.List;

import retrofit2.Call;

public class GrouponAfterFragment
        extends BaseEndlessRecycleViewFragment<GrouponGoods> {

    ImageView topButton;
    /**
     * Filled from the fragment arguments by the subclass and copied onto every head item in
     * loadData.
     */
    String originBannerId;
    private GrouponAfterAdapter afterAdapter;

    @Override
    public BaseRecyclerAdapter<GrouponGoods> createAdapter() {
        // The adapter gets the same session id that loadData uses to build the head items'
        // tracking keys.
        afterAdapter = new GrouponAfterAdapter(getContext(),getSessionId());

        return afterAdapter;

    }

    @Override
    public DataLoader<GrouponGoods> createDataSource() throws Exception {
        return setupRecyclerView();
    }

    @Override
    public void onAttach(Context context) {

        // Head goods are requested before super.onAttach; the reply arrives later through the
        // observer.
        loadData();
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from container are not applied to the
        // root.
        return inflater.inflate(R.layout.frag_groupon_after, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topButton = (ImageView) view.findViewById(R.id.iv_top);
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps straight to the first item.
                GrouponAfterFragment.this.recyclerView.scrollToPosition(0);
            }

        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    // The button shows once the first visible item is past index 3, e.g. shown at
                    // position 4 and hidden at 0 to 3; with any other layout manager it is left as
                    // it is.
                    int position = linearManager.findFirstVisibleItemPosition();
                    if (position > 3) {
                        topButton.setVisibility(View.VISIBLE);
                    } else {
                        topButton.setVisibility(View.GONE);
                    }

                }

            }

        });

    }

    @Override
    public void onRefresh() {
        // Old head items are cleared before loadData requests a new set.
        if(prependedItems != null){
            prependedItems.clear();
        }
        loadData();
        super.onRefresh();

    }

    private DataLoader<GrouponGoods> setupRecyclerView() {

        return new PageLoader<>(new PageSource<GrouponResponse, GrouponGoods>() {
            @Override
            public Call<GrouponResponse> createCall(int nextPage, int pageSize) {
                // The service is chosen per page call, so the auth choice follows the login state
                // at that moment.
                GrouponService service;
                if(UserManager.isLoggedIn()){
                    service = ServiceFactory.createAuthService(GrouponService.class);
                } else {
                    service = ServiceFactory.createService(GrouponService.class);
                }
                // The loader's pageSize is ignored and 5 is always sent.
                return service.syncGetGoods(nextPage, 5, "", "editor_recommend", "tomorrow");
            }

            @Override
            public List<GrouponGoods> parseItems(GrouponResponse response) {
                return response.response.items;
            }

        }, GrouponGoods.class);
    }

    private void loadData() {
        GrouponService service;
        if(UserManager.isLoggedIn()){
            service = ServiceFactory.createAuthService(GrouponService.class);
        } else {
            service = ServiceFactory.createService(GrouponService.class);
        }
        // A single request for page 1 of today_spell; the transformer and error observer are tied
        // to the hosting activity.
        service.syncGetGoodsHead(1, 5, "", "today_spell", "tomorrow")
                .compose(new ResponseTransformer<>(getActivity()))
                .subscribe(new BaseErrorObserver<GrouponResponse>(getActivity()) {
            @Override
            public void onNext(GrouponResponse result) {
                handleResponse(result);
            }

            @Override
            public void onError(ApiException e) {
                // Failures are only logged, and the prepended items stay as they were.
                e.printStackTrace();
            }


            public void handleResponse(GrouponResponse result) {
                // A null or empty reply changes nothing.
                if (result != null && result.response != null
                        && result.response.items.size() > 0) {
                    int position = 0;
                    for (GrouponGoods item : result.response.items) {
                        // Tracking keys number items from 0 in server order, e.g. the third item
                        // gets position 2.
                        item.bannerId = TrackingKeyUtils.buildTrackingKey("tuan", "super_sale_goods",
                                getSessionId(), position);
                        // Whatever the arguments supplied, possibly null.
                        item.originBannerId = originBannerId;
                        position ++;
                    }

                    setPrependedItems(result.response.items);
                }

            }

        });

    }

    @Override
    public String getPageName() {
        return "tuan";
    }

}
