/*
 * Lists the shops the user recently viewed, loaded page by page from ShopService.getUserViewed. It
 * is the first tab of UserStoreRecordFragment. createDataSource, reloadData and
 * NoBodySignChangedEvent each produce a newly built PageLoader rather than reusing the current
 * one. Each request picks the authorized or the plain service when it is created and sends the
 * nobody sign and the admin id.
 */
package com.dornevik.mars.business.user.record.ui;

import android.os.Bundle;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.business.common.remote.ShopListResponse;
import com.dornevik.mars.business.common.remote.ShopService;
import com.dornevik.mars.business.user.ShopCommonListFragment;
import com.dornevik.mars.business.user.view.GoToHomeEmptyView_;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.entity.Shop;
import com.dornevik.mars.medium.event.NoBodySignChangedEvent;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.http.loader.PageSource;
import com.dornevik.mars.medium.http.loader.PageLoader;
import com.youzan.mobile.remote.ServiceFactory;

import java.util.List;

import retrofit2.Call;

/**
 * 我最近浏览
 */
public class UserViewedStoreFragment extends ShopCommonListFragment {

    /**
     * A changed nobody sign replaces the loader, so later pages are requested with the new sign.
     */
    public void onEventMainThread(NoBodySignChangedEvent event) {
        setDataSource(buildDataSource());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedBar(false);
    }

    @Override
    protected void reloadData() {
        // Reloading swaps in a new loader instead of refreshing the current one.
        setDataSource(buildDataSource());
    }

    private DataLoader<Shop> buildDataSource() {
        return new PageLoader<>(new PageSource<ShopListResponse, Shop>() {
            @Override
            public Call<ShopListResponse> createCall(int page, int size) {
                ShopService service;
                // Login state is read for each request, so pages fetched after a login use the
                // authorized service.
                if (UserManager.isLoggedIn()) {
                    service = ServiceFactory.createAuthorized(ShopService.class);
                } else {
                    service = ServiceFactory.create(ShopService.class);
                }
                return service.getUserViewed(page, size, UserManager.getNobodySign(), UserManager.getAdminId());
            }

            @Override
            public List<Shop> parseItems(ShopListResponse response) {
                return response.response.shops;
            }
        }, Shop.class);
    }

    @Override
    public DataLoader<Shop> createDataSource() {
        return buildDataSource();
    }

    @Override
    protected View createEmptyView() {
        // Empty state shown when no viewed shops come back.
        return GoToHomeEmptyView_.build(getContext()).hint(R.string.empty_hint_user_shop_bought);
    }

    @Override
    public String getPageName() {
        // "shopscan" is the same key that UserStoreRecordFragment.selectTab maps to this tab at
        // position 0.
        return "shopscan";
    }

}
