/*
 * Lists the shops the user bought from, in shop item views with the collection button hidden.
 * Pages are fetched through a max-id loader, and the shop list is read from the response body.
 * Each request uses an authorized service when the user is logged in and an anonymous one
 * otherwise. The empty hint differs between logged-in and logged-out users.
 */
package com.dornevik.mars.business.handpick.shop;

import com.dornevik.mars.R;
import com.dornevik.mars.business.common.remote.ShopListResponse;
import com.dornevik.mars.business.common.remote.ShopService;
import com.dornevik.mars.business.user.record.adapter.ShopViewAdapter;
import com.dornevik.mars.business.user.record.view.ShopItemView_;
import com.dornevik.mars.medium.base.adapter.BindableView;
import com.dornevik.mars.medium.base.entity.Shop;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.http.loader.MaxIdLoader;
import com.dornevik.mars.medium.http.loader.MaxIdSource;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.youzan.mobile.remote.ServiceFactory;

import java.util.List;

import retrofit2.Call;

public class BoughtHistoryShopFragment extends AbstractHandPickShopFragment {

    @Override
    public BaseRecyclerAdapter<Shop> createAdapter() {
        return new ShopViewAdapter(getContext(), ShopItemView_.class, getBannerId()) {
            @Override
            protected void bindItem(BindableView<Shop> view, int position, Shop item) {
                super.bindItem(view, position, item);
                // The cast is guarded, so any other view type is bound just as the parent adapter
                // binds it.
                if (view instanceof ShopItemView_) {
                    ShopItemView_ realView = (ShopItemView_) view;
                    realView.setCollectionBtnVisible(false);
                }
            }
        };
    }

    @Override
    public DataLoader<Shop> createDataSource() {
        return new MaxIdLoader<>(new MaxIdSource<ShopListResponse, Shop>() {
            @Override
            public Call<ShopListResponse> createCall(long maxId) {
                // The service is chosen per call, so logging in or out between page loads changes
                // the kind of service used for the next page.
                ShopService service = UserManager.isLoggedIn() ? ServiceFactory.createAuthorized(ShopService.class)
                        : ServiceFactory.createAnonymous(ShopService.class);
                // Passes the loader's max id, a fixed count argument of 10, and the current admin
                // id.
                return service.getUserBought(maxId, 10, UserManager.getAdminId());
            }

            @Override
            public List<Shop> parseItems(ShopListResponse response) {
                return response.response.shops;
            }
        }, Shop.class);
    }

    @Override
    protected String getEmptyHint() {
        // Checked on each call, so the empty view reflects the login state at the time it is
        // created.
        return UserManager.isLoggedIn() ?
                ResourceUtil.getString(R.string.empty_hint_user_shop_bought) :
                ResourceUtil.getString(R.string.login_hint_user_shop_buy);
    }

    @Override
    public String getPageName() {
        return "shopbuy";
    }
}
