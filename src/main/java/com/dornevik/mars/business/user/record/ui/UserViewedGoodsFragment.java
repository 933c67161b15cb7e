/*
 * Shows the user's recently viewed goods in a two-column grid, loaded page by page from
 * GoodsService.getUserViewed. The fragment is on the event bus for as long as it is attached, and
 * each login, logout or NoBodySignChangedEvent event replaces the data source with a newly built
 * PageLoader. Each request picks the authorized or the plain service when it is created and sends
 * UserManager.getNobodySign(). The title is set through initTitle, which the generated subclass
 * calls after the view is bound.
 */
package com.dornevik.mars.business.user.record.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.business.common.remote.GoodsListResponse;
import com.dornevik.mars.business.common.remote.GoodsService;
import com.dornevik.mars.business.user.GoodsCommonListFragment;
import com.dornevik.mars.business.user.view.GoToHomeEmptyView_;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.entity.Goods;
import com.dornevik.mars.medium.event.LoginEvent;
import com.dornevik.mars.medium.event.LogoutEvent;
import com.dornevik.mars.medium.event.NoBodySignChangedEvent;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.http.loader.PageSource;
import com.dornevik.mars.medium.http.loader.PageLoader;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.view.recycler.GridSpacingDecoration;
import com.youzan.mobile.remote.ServiceFactory;

import java.util.List;

import retrofit2.Call;

public class UserViewedGoodsFragment extends GoodsCommonListFragment {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering here and unregistering in onDetach ties event delivery to attachment rather
        // than to the view, so events still arrive while the view is destroyed.
        EventBusUtils.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedBar(false);
    }

    @Override
    public DataLoader<Goods> createDataSource() {
        return buildDataSource();
    }

    /**
     * Each of these three handlers rebuilds the loader in the same way. They differ only in the
     * event that triggers them.
     */
    public void onEventMainThread(NoBodySignChangedEvent event) {
        setDataSource(buildDataSource());
    }

    public void onEventMainThread(LoginEvent event) {
        setDataSource(buildDataSource());
    }

    public void onEventMainThread(LogoutEvent event) {
        setDataSource(buildDataSource());
    }

    private DataLoader<Goods> buildDataSource() {
        return new PageLoader<>(new PageSource<GoodsListResponse, Goods>() {
            @Override
            public Call<GoodsListResponse> createCall(int page, int size) {
                // The service is chosen for each request, not once for each loader, so a page
                // fetched after login uses the authorized service even on an existing loader.
                GoodsService service;
                if (UserManager.isLoggedIn()) {
                    service = ServiceFactory.createAuthorized(GoodsService.class);
                } else {
                    service = ServiceFactory.create(GoodsService.class);
                }
                return service.getUserViewed(page, size, UserManager.getNobodySign());
            }

            @Override
            public List<Goods> parseItems(GoodsListResponse response) {
                return response.response.goods;
            }
        }, Goods.class);
    }

    @Override
    protected View createEmptyView() {
        // Empty state shown when the loader returns no goods, with a hint specific to viewed
        // goods.
        return GoToHomeEmptyView_.build(getContext()).hint(R.string.empty_hint_user_goods_viewed);
    }

    // Called by the generated subclass once the views are bound
    void initTitle() {
        setTitle(R.string.title_user_viewed);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Two spans give a grid of two items for each row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        setLayoutManager(layoutManager);

        int itemSpace = ResourceUtil.dpToPx(5.0);
        // The span count of 2 matches the layout manager's columns. The 5dp spacing is converted
        // to pixels first so it looks the same across screen densities.
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(2, itemSpace, true);
        addItemDecoration(itemDecoration);
    }

    @Override
    public String getPageName() {
        return "goodsscan";
    }
}
