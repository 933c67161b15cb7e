/*
 * Lists newly recommended shops in the discovery shop item view. The shops are fetched page by
 * page through an anonymous recommendation service created once in the constructor. Every request
 * passes the same fixed third argument, and the shop list is read from the response body. Because
 * the empty hint is null, the base falls back to its default text.
 */
package com.dornevik.mars.business.handpick.shop;

import com.dornevik.mars.business.like.ui.RecommendService;
import com.dornevik.mars.business.like.ui.ShopActivityListResponse;
import com.dornevik.mars.business.user.record.adapter.ShopViewAdapter;
import com.dornevik.mars.business.user.view.DiscoveryShopItemView_;
import com.dornevik.mars.medium.base.entity.Shop;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.http.loader.PageLoader;
import com.dornevik.mars.medium.http.loader.PageSource;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.youzan.mobile.remote.ServiceFactory;

import java.util.List;

import retrofit2.Call;

public class RecommendNewShopFragment extends AbstractHandPickShopFragment {

    private RecommendService recommendService;

    public RecommendNewShopFragment() {
        // Created in the constructor rather than per call, so every page uses the same anonymous
        // service whatever the login state.
        recommendService = ServiceFactory.createAnonymous(RecommendService.class);
    }

    @Override
    public BaseRecyclerAdapter<Shop> createAdapter() {
        return new ShopViewAdapter(getContext(), DiscoveryShopItemView_.class, getBannerId());
    }

    @Override
    public DataLoader<Shop> createDataSource() {
        return new PageLoader<>(new PageSource<ShopActivityListResponse, Shop>() {
            @Override
            public Call<ShopActivityListResponse> createCall(int page, int pageSize) {
                return recommendService.getShopActivityListSync(page, pageSize, 443);
            }

            @Override
            public List<Shop> parseItems(ShopActivityListResponse response) {
                return response.response.shopList;
            }
        }, Shop.class);
    }

    /**
     * Left empty, so reloadData keeps the current loader; a sign-change event still rebuilds it
     * through the base class handler.
     */
    @Override
    protected void reloadData() {
    }

    @Override
    protected String getEmptyHint() {
        return null;
    }

    @Override
    public String getPageName() {
        return "shopnew";
    }
}
