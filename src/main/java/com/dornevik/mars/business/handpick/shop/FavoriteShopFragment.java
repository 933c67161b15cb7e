/*
 * Reuses the bought-history tab's adapter, so the collection button stays hidden. It loads the
 * user's collected shops by max id without an admin id and reports the page name shopcollect.
 */
package com.dornevik.mars.business.handpick.shop;

import com.dornevik.mars.business.common.remote.ShopListResponse;
import com.dornevik.mars.business.common.remote.ShopService;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.entity.Shop;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.http.loader.MaxIdLoader;
import com.dornevik.mars.medium.http.loader.MaxIdSource;
import com.youzan.mobile.remote.ServiceFactory;

import java.util.List;

import retrofit2.Call;

public class FavoriteShopFragment extends BoughtHistoryShopFragment {

    @Override
    public DataLoader<Shop> createDataSource() {
        return new MaxIdLoader<>(new MaxIdSource<ShopListResponse, Shop>() {
            @Override
            public Call<ShopListResponse> createCall(long maxId) {
                // As in the parent, the kind of service follows the login state at the moment each
                // page is requested.
                ShopService service = UserManager.isLoggedIn() ? ServiceFactory.createAuthorized(ShopService.class)
                        : ServiceFactory.createAnonymous(ShopService.class);
                return service.getUserCollection(maxId, 10);
            }

            @Override
            public List<Shop> parseItems(ShopListResponse response) {
                return response.response.shops;
            }
        }, Shop.class);
    }

    @Override
    protected String getEmptyHint() {
        // Delegates unchanged, so this tab shows the bought-history hints, including the
        // logged-out login prompt.
        return super.getEmptyHint();
    }

    @Override
    public String getPageName() {
        return "shopcollect";
    }
}
