/*
 * Lists the shops the user has collected, paged by a MaxIdLoader that requests ten shops after a
 * cursor id, using the authorized service only while logged in. The empty view shows a go-home
 * hint to logged-in users and a login hint to others. reloadData rebuilds both the empty view and
 * the loader. A shop collection change event replaces only the loader. Rows hide their collection
 * button.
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
import com.dornevik.mars.medium.event.ShopCollectionChangedEvent;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.http.loader.MaxIdLoader;
import com.dornevik.mars.medium.http.loader.MaxIdSource;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.youzan.mobile.remote.ServiceFactory;

import java.util.List;

import retrofit2.Call;

/**
 * Use: 用户收藏的店铺列表Fragment
 */


public class UserShopCollectionFragment extends ShopCommonListFragment {

    @Override
    public BaseRecyclerAdapter<Shop> createAdapter() {
        return new ShopViewAdapter(getContext(),
                ShopItemView_.class,
                getBannerId()) {
            @Override
            protected void bindItem(BindableView<Shop> itemView, int position, Shop item) {
                super.bindItem(itemView, position, item);
                // Hides the collection button on each ShopItemView_ row after the base binding.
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

    /**
     * 店铺收藏状态变化时重新加载列表
     */
    public void onEventMainThread(ShopCollectionChangedEvent e) {
        // Only the data source is replaced here; the empty view stays as it was.
        setDataSource(buildDataSource());
    }

    @Override
    public DataLoader<Shop> createDataSource() {
        return buildDataSource();
    }

    @Override
    protected void reloadData() {
        // Errors are printed and swallowed; if building the empty view throws, the data source is
        // left unchanged.
        try {
            setEmptyView(buildEmptyView());
            setDataSource(buildDataSource());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DataLoader<Shop> buildDataSource() {
        return new MaxIdLoader<>(
                new MaxIdSource<ShopListResponse, Shop>() {
                    @Override
                    public Call<ShopListResponse> createCall(long curId) {
                        ShopService service = UserManager.isLoggedIn()
                                ? ServiceFactory.createAuthorized(ShopService.class)
                                : ServiceFactory.create(ShopService.class);
                        // No admin id is sent here; each request asks for 10 shops after the
                        // cursor curId.
                        return service.getUserCollection(curId, 10);
                    }

                    @Override
                    public List<Shop> parseItems(ShopListResponse response) {
                        // The body's shop list goes to the loader unfiltered.
                        return response.response.shops;
                    }
                }, Shop.class);
    }

    private View buildEmptyView() {
        // Logged-in users see a hint that leads home, logged-out users a login prompt.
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
        return "shopcollect";
    }
}
