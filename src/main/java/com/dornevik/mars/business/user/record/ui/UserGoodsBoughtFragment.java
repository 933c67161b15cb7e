/*
 * Lists the goods the user has bought in a two-column grid, paged by cursor through a MaxIdLoader.
 * Each response holds dated groups of goods, and parseItems flattens them into one list, dropping
 * the dates. The fragment listens on the event bus between attach and detach. On login or logout
 * it rebuilds the empty view and data source, because both the hint and the service client depend
 * on login state.
 */
package com.dornevik.mars.business.user.record.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.business.common.remote.GoodsService;
import com.dornevik.mars.business.user.GoodsCommonListFragment;
import com.dornevik.mars.business.user.record.entity.UserGoodsBoughtRecord;
import com.dornevik.mars.business.user.remote.UserGoodsBoughtResponse;
import com.dornevik.mars.business.user.view.GoToHomeEmptyView_;
import com.dornevik.mars.business.user.view.LoginHintView_;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.entity.Goods;
import com.dornevik.mars.medium.event.LoginEvent;
import com.dornevik.mars.medium.event.LogoutEvent;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.http.loader.MaxIdLoader;
import com.dornevik.mars.medium.http.loader.MaxIdSource;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.view.recycler.GridSpacingDecoration;
import com.youzan.fringe.log.Logger;
import com.youzan.mobile.remote.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class UserGoodsBoughtFragment extends GoodsCommonListFragment {
    @Override
    public DataLoader<Goods> createDataSource() {
        return buildDataSource();
    }

    @Override
    public String getPageName() {
        return "goodsbuy";
    }

    /**
     * Paired with the unregister in onDetach, so events arrive only while attached.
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

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusUtils.unregister(this);
    }

    /**
     * Login and logout both rebuild the empty view and data source for the new state.
     */
    public void onEventMainThread(LoginEvent event) {
        Logger.log("UserGoodsBoughtFragment", "LoginEvent");
        setupRecyclerView();
    }

    public void onEventMainThread(LogoutEvent event) {
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        setEmptyView(buildEmptyView());
        setDataSource(buildDataSource());
    }

    /**
     * Chosen when built. Logged in, it shows a go-home hint; otherwise it shows a login prompt.
     * That is why login changes call setupRecyclerView.
     */
    private View buildEmptyView() {
        if (UserManager.isLoggedIn()) {
            return GoToHomeEmptyView_.build(getContext()).hint(R.string.empty_hint_user_goods_bought);
        } else {
            return LoginHintView_.build(getContext()).hint(R.string.login_hint_user_goods_buy);
        }
    }

    private DataLoader<Goods> buildDataSource() {
        return new MaxIdLoader<>(new MaxIdSource<UserGoodsBoughtResponse, Goods>() {
            @Override
            public Call<UserGoodsBoughtResponse> createCall(long maxCursor) {
                // The logged-in or anonymous client is chosen on each call, so each page follows
                // the current login state.
                GoodsService goodsService = UserManager.isLoggedIn() ? ServiceFactory.getLoginService(GoodsService.class)
                        : ServiceFactory.getService(GoodsService.class);
                // Pages are fixed at 10, and maxCursor is supplied by MaxIdLoader.
                return goodsService.getUserBought(maxCursor, 10);
            }

            @Override
            public List<Goods> parseItems(UserGoodsBoughtResponse response) {

                List<Goods> items = new ArrayList<>();
                // A missing response, data or group list gives an empty page.
                if (response != null && response.data != null && response.data.goodsList != null) {
                    // Goods keep their order within each group and the groups keep response order.
                    for (UserGoodsBoughtRecord record : response.data.goodsList) {

                        items.addAll(record.list);
                    }
                }
                return items;
            }
        }, Goods.class);
    }

    @Override
    protected View createEmptyView() {
        return buildEmptyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after the base view setup: a two-column grid with 5dp spacing between cells.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        setLayoutManager(layoutManager);
        addItemDecoration(new GridSpacingDecoration(2, ResourceUtil.dpToPx(5.0), true));
    }
}
