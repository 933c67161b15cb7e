/*
 * Binds shops into a recycler list and attaches click tracking to each bound item view. When a
 * banner id is set, binding sends a view_shop event and collect clicks send collect_shop. Both
 * kinds of item view send goods clicks to trackGoodsClick, which logs open_goods and then opens
 * the goods URL tagged with the indexed banner id. Every event tags the shop or goods with the
 * banner id plus the item position, so the same indexed id links views, clicks and the opened
 * page.
 */
package com.dornevik.mars.business.user.record.adapter;

import android.content.Context;
import android.support.annotation.CallSuper;

import com.dornevik.mars.business.user.record.view.ShopItemView;
import com.dornevik.mars.business.user.view.DiscoveryShopItemView;
import com.dornevik.mars.medium.base.adapter.BindableView;
import com.dornevik.mars.medium.base.adapter.BindingRecyclerAdapter;
import com.dornevik.mars.medium.base.entity.Goods;
import com.dornevik.mars.medium.base.entity.Shop;
import com.dornevik.mars.medium.util.EventNameMap;
import com.dornevik.mars.medium.util.ExtendedUrlRouter;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;

import java.util.HashMap;

/**
 * 店铺 适配器
 */
public class ShopViewAdapter extends BindingRecyclerAdapter<Shop> {
    /**
     * Fixed at construction. A null or empty value disables every tracking call here, but goods
     * clicks still open their URL.
     */
    private String mBannerId;

    public ShopViewAdapter(final Context context, final Class<? extends BindableView<Shop>> viewClass, final String bannerId) {
        super(context, viewClass);
        this.mBannerId = bannerId;
    }

    @Override
    @CallSuper
    protected void bindItem(BindableView<Shop> bindableView, final int position, final Shop shop) {
        if (StringUtil.isAllNotEmpty(mBannerId)) {
            HashMap<String, String> extra = new HashMap<>();
            extra.put("kdt_id", shop.kdtId);
            extra.put("banner_id", EventNameMap.appendIndex(mBannerId, position));
            // The last argument is position % 10 * 100, so it cycles 0, 100 … 900 and repeats
            // every ten items; for example, position 13 gives 3 * 100 = 300.
            Tracker.trackEventAsync(getContext(), "view_shop", "view", extra, mBannerId, position%10 * 100);
        }

        // A new listener is set on each bind, capturing this bind's shop and position, so clicks
        // report the item currently shown.
        if (bindableView instanceof ShopItemView) {
            ((ShopItemView)bindableView).setSubViewClickListener(new ShopItemView.SubViewClickListener() {
                @Override
                public void onCollectBtnClicked() {
                    // The banner id is checked again at click time, so an empty id suppresses the
                    // collect event.
                    if (StringUtil.isAllNotEmpty(mBannerId)) {
                        HashMap<String, String> extra = new HashMap<>();
                        extra.put("kdt_id", shop.kdtId);
                        extra.put("banner_id", EventNameMap.appendIndex(mBannerId, position));
                        Tracker.trackEvent(getContext(), "collect_shop", "click", extra, mBannerId);
                    }
                }

                @Override
                public void onGoodsItemClicked(Goods goods) {
                    trackGoodsClick(goods, position);
                }
            });
        }

        // The other item-view type offers only goods clicks and shares the same goods handling.
        if (bindableView instanceof DiscoveryShopItemView) {
            ((DiscoveryShopItemView)bindableView).setShopSubViewClickListener(new DiscoveryShopItemView.ShopSubViewClickListener() {
                @Override
                public void onGoodsItemViewClicked(Goods goods) {
                    trackGoodsClick(goods, position);
                }
            });
        }
    }

    /**
     * Logs an open_goods click when a banner id is set, then always opens the goods URL. A null
     * goods returns before either step.
     */
    private void trackGoodsClick(Goods goods, int position) {
        if (goods == null) {
            return;
        }

        // Stays empty without a banner id, so the URL is opened with an empty extra instead of an
        // indexed banner tag.
        String urlWithExtra = "";
        if (StringUtil.isAllNotEmpty(mBannerId)) {
            urlWithExtra = EventNameMap.appendIndex(mBannerId, position);
            HashMap<String, String> extra = new HashMap<>();
            // goods_id is added only when non-empty, while url and goods_alias are put as they
            // are, even if null.
            if (StringUtil.isAllNotEmpty(goods.getId())) {
                extra.put("goods_id", goods.getId());
            }
            extra.put("banner_id", urlWithExtra);
            extra.put("url", goods.getUrl());
            extra.put("goods_alias", goods.alias);
            Tracker.trackEvent(getContext(), "open_goods", "click", extra, mBannerId);
        }

        ExtendedUrlRouter.openGoodsUrlWithExtra(goods.getUrl(), urlWithExtra, getContext());
    }

}
