/*
 * Shop list page shown without a bar. onCreate builds a RecommendService, and the PageLoader from
 * createDataSource calls it for each page with getShopActivityListSync(page, pageSize, 443),
 * taking response.response.shopList as that page's items. Rows use DiscoveryShopItemView_ in a
 * ShopViewAdapter, and an empty list shows a go-to-home view with the bought-shops hint.
 */
package com.dornevik.mars.business.user;

import android.os.Bundle;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.business.like.ui.RecommendService;
import com.dornevik.mars.business.like.ui.ShopActivityListResponse;
import com.dornevik.mars.business.user.record.adapter.ShopViewAdapter;
import com.dornevik.mars.business.user.view.DiscoveryShopItemView_;
import com.dornevik.mars.business.user.view.GoToHomeEmptyView_;
import com.dornevik.mars.medium.base.entity.Shop;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.http.loader.PageLoader;
import com.dornevik.mars.medium.http.loader.PageSource;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.youzan.mobile.remote.ServiceFactory;

import java.util.List;

import retrofit2.Call;

public class NewStoreFragment extends ShopCommonListFragment {

    private RecommendService recommendService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createCall reads this field for every page, so the loader must not request data before
        // onCreate has run.
        recommendService = ServiceFactory.create(RecommendService.class);
        setNeedBar(false);
    }

    @Override
    protected void reloadData() {

    }

    @Override
    public BaseRecyclerAdapter<Shop> createAdapter() {
        return new ShopViewAdapter(getContext(), DiscoveryShopItemView_.class, getBannerId());
    }

    @Override
    public DataLoader<Shop> createDataSource() throws Exception {

        return new PageLoader<>(new PageSource<ShopActivityListResponse, Shop>() {
            @Override
            public Call<ShopActivityListResponse> createCall(int page, int pageSize) {
                return recommendService.getShopActivityListSync(page, pageSize, 443);
            }

            @Override
            public List<Shop> parseItems(ShopActivityListResponse response) {
                // Expects a non-null envelope and inner response; either being null throws
                // NullPointerException here.
                return response.response.shopList;
            }
        }, Shop.class);
    }

    @Override
    protected View createEmptyView() {
        return GoToHomeEmptyView_.build(getContext()).hint(R.string.empty_hint_user_shop_bought);
    }

    @Override
    public String getPageName() {
        return "shopnew";
    }

}
