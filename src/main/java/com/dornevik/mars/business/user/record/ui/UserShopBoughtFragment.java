/*
 * Lists shops the user has bought from, paged by a MaxIdLoader that asks the shop service for ten
 * shops after a cursor id. Both the empty view and the request depend on login state: logged-in
 * users get a hint leading home, others a login hint, and the service is authorized only when
 * logged in. reloadData rebuilds both pieces, while createDataSource and createEmptyView give the
 * base list its first ones. Each row's collection button is hidden.
 */
package com.dornevik.mars.business.user.record.ui;

import android.os.Bundle;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.business.common.remote.ShopListResponse;
import com.dornevik.mars.business.common.remote.ShopService;
import com.dornevik.mars.business.user.ShopCommonListFragment;
import com.dornevik.mars.business.user.record.adapter.ShopViewAdapter;
import com.dornevik.mars.business.user.record.view.ShopItemView_;
import com.dornevik.mars.business.user.view.GoToHomeEmptyView_;
import com.dornevik.mars.business.user.view.LoginHintView_;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.base.adapter.BindableView;
import com.dornevik.mars.medium.base.entity.Shop;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.http.loader.MaxIdLoader;
import com.dornevik.mars.medium.http.loader.MaxIdSource;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.youzan.mobile.remote.ServiceFactory;

import java.util.List;

import retrofit2.Call;

public class UserShopBoughtFragment extends ShopCommonListFragment {


    @Override
    public BaseRecyclerAdapter<Shop> createAdapter() {
        // Rows are ShopItemView_ views, and each has its collection button hidden after the base
        // binding.
        return new ShopViewAdapter(getContext(),
                ShopItemView_.class,
                getBannerId()) {
            @Override
            protected void bindItem(BindableView<Shop> itemView, int position, Shop item) {
                super.bindItem(itemView, position, item);
                if (itemView instanceof ShopItemView_) {
                    ((ShopItemView_) itemView).setCollectionBtnVisible(false);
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
    public DataLoader<Shop> createDataSource() {
        return buildDataSource();
    }

    @Override
    protected void reloadData() {
        // Both are rebuilt because each reads login state at the time of the reload.
        setEmptyView(buildEmptyView());
        setDataSource(buildDataSource());
    }

    private DataLoader<Shop> buildDataSource() {
        return new MaxIdLoader<>(
                new MaxIdSource<ShopListResponse, Shop>() {
                    @Override
                    public Call<ShopListResponse> createCall(long curId) {
                        ShopService service = UserManager.isLoggedIn()
                                ? ServiceFactory.createAuthorized(ShopService.class)
                                : ServiceFactory.create(ShopService.class);
                        return service.getUserBought(curId, 10, UserManager.getAdminId());
                    }

                    @Override
                    public List<Shop> parseItems(ShopListResponse response) {
                        // Passes the body's shop list to the loader without filtering.
                        return response.response.shops;
                    }
                }, Shop.class);
    }

    private View buildEmptyView() {
        // Logged-in users with no purchases see a go-home hint; logged-out users see a login
        // prompt instead.
        if (UserManager.isLoggedIn()) {
            return GoToHomeEmptyView_.build(getContext())
                    .hint(R.string.empty_hint_user_shop_bought);
        }

        return LoginHintView_.build(getContext())
                .hint(R.string.login_hint_user_shop_buy);
    }

    @Override
    protected View createEmptyView() {
        return buildEmptyView();
    }

    @Override
    public String getPageName() {
        // Page name for this list.
        return "shopbuy";
    }
}
