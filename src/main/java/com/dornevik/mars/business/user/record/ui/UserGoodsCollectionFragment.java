/*
 * Lists the user's collected goods, paged by cursor through a MaxIdLoader. Each item is bound by
 * GoodsCollectionAdapter, which tracks views under the page's banner id. The fragment listens on
 * the event bus between attach and detach. On login or logout it rebuilds the empty view and data
 * source, since the hint and service client depend on login state. initTitle is package-private
 * and is called from the subclass once the view exists.
 */
package com.dornevik.mars.business.user.record.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.business.common.remote.GoodsListResponse;
import com.dornevik.mars.business.common.remote.GoodsService;
import com.dornevik.mars.business.user.GoodsCommonListFragment;
import com.dornevik.mars.business.user.record.adapter.GoodsCollectionAdapter;
import com.dornevik.mars.business.user.record.view.UserGoodsCollectionItemView_;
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
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.youzan.fringe.log.Logger;
import com.youzan.mobile.remote.ServiceFactory;

import java.util.List;

import retrofit2.Call;

public class UserGoodsCollectionFragment extends GoodsCommonListFragment {

    /**
     * Paired with the unregister in onDetach, so login and logout events arrive only while
     * attached.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBusUtils.register(this);
    }

    public void onDetach() {
        super.onDetach();
        EventBusUtils.unregister(this);
    }

    public void onEventMainThread(LoginEvent event) {
        Logger.log("UserGoodsCollectionFragment", "LoginEvent");
        loadData();
    }

    public void onEventMainThread(LogoutEvent event) {
        loadData();
    }

    /**
     * Rebuilds the state-dependent empty view and data source. Both read UserManager.isLoggedIn()
     * when built.
     */
    private void loadData() {
        setEmptyView(buildEmptyView());
        setDataSource(buildDataSource());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedBar(false);
    }

    @Override
    public String getPageName() {
        return "goodscollect";
    }

    /**
     * Logged in shows a go-home hint for an empty collection; logged out shows a login prompt.
     */
    private View buildEmptyView() {
        if (UserManager.isLoggedIn()) {
            return GoToHomeEmptyView_.build(getContext()).hint(R.string.empty_hint_user_goods_collection);
        } else {
            return LoginHintView_.build(getContext()).hint(R.string.login_hint_user_goods_collection);
        }
    }

    private DataLoader<Goods> buildDataSource() {
        return new MaxIdLoader<>(new MaxIdSource<GoodsListResponse, Goods>() {
            @Override
            public Call<GoodsListResponse> createCall(long cursor) {
                // Each call chooses the logged-in or anonymous client, with a fixed page size of
                // 10.
                return UserManager.isLoggedIn() ? ServiceFactory.getLoginService(GoodsService.class).getUserCollection(cursor, 10) : ServiceFactory.getService(GoodsService.class).getUserCollection(cursor, 10);
            }

            @Override
            public List<Goods> parseItems(GoodsListResponse response) {
                // Reads the goods list straight from the response body, with no null checks.
                return response.response.goods;
            }
        }, Goods.class);
    }


    @Override
    public BaseRecyclerAdapter<Goods> createAdapter() {
        // Passes the banner id, so the adapter sends a view event for each bound item.
        return new GoodsCollectionAdapter(getContext(), UserGoodsCollectionItemView_.class, getBannerId());
    }

    @Override
    public DataLoader<Goods> createDataSource() {
        return buildDataSource();
    }

    @Override
    protected View createEmptyView() {
        return buildEmptyView();
    }

    /**
     * Called through onViewChanged in the subclass after the view is created.
     */
    void initTitle() {
        setTitle(R.string.title_user_goods_collection);
    }
}
