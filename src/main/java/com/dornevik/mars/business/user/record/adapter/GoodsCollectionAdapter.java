/*
 * Binds collected goods into a recycler list. When a banner id was given, each bound item also
 * sends an asynchronous view_goods event carrying the goods id and the banner id with the item
 * position appended.
 */
package com.dornevik.mars.business.user.record.adapter;

import android.content.Context;
import android.support.annotation.CallSuper;

import com.dornevik.mars.medium.base.adapter.BindableView;
import com.dornevik.mars.medium.base.adapter.BindingRecyclerAdapter;
import com.dornevik.mars.medium.base.entity.Goods;
import com.dornevik.mars.medium.util.EventNameMap;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;

import java.util.HashMap;

/**
 * 商品收藏适配器
 */
public class GoodsCollectionAdapter extends BindingRecyclerAdapter<Goods> {

    /**
     * Set once in the constructor. A null or empty value turns off all event sending in bindItem.
     */
    private String mBannerId;

    public GoodsCollectionAdapter(final Context context, final Class<? extends BindableView<Goods>> viewClass, final String bannerId) {
        super(context, viewClass);
        this.mBannerId = bannerId;
    }

    @Override
    @CallSuper
    protected void bindItem(BindableView<Goods> bindableView, int position, final Goods item) {
        if (StringUtil.isAllNotEmpty(mBannerId)) {
            HashMap<String, String> extra = new HashMap<>();
            extra.put("goods_id", item.getId());
            extra.put("banner_id", EventNameMap.appendIndex(mBannerId, position));
            // The last argument is a fixed 800 for every position, unlike the shop adapter, which
            // varies it by position.
            Tracker.trackEventAsync(getContext(), "view_goods", "view", extra, mBannerId, 800);
        }
    }
}
