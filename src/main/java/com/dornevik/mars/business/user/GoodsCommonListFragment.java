/*
 * Base for endless goods lists: rows are GoodsItemView_ cells in a GoodsCollectionAdapter tagged
 * with getBannerId, and a tap on a data row opens that goods URL and tracks an open_goods click
 * for the current page.
 */
package com.dornevik.mars.business.user;

import android.os.Bundle;
import android.view.View;

import com.dornevik.mars.business.user.record.adapter.GoodsCollectionAdapter;
import com.dornevik.mars.medium.base.entity.Goods;
import com.dornevik.mars.medium.base.fragment.BaseEndlessRecycleViewFragment;
import com.dornevik.mars.medium.util.EventNameMap;
import com.dornevik.mars.medium.util.ExtendedUrlRouter;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.view.goods.GoodsItemView_;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.dornevik.mars.medium.view.recycler.RecyclerItemClickListener;

import java.util.HashMap;

public abstract class GoodsCommonListFragment extends BaseEndlessRecycleViewFragment<Goods> {

    @Override
    public BaseRecyclerAdapter<Goods> createAdapter() {
        return new GoodsCollectionAdapter(getContext(), GoodsItemView_.class, getBannerId());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addOnItemTouchListener(new RecyclerItemClickListener(getContext(),
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Ignores taps at or past the data count; with 5 goods, position 5 does
                        // nothing, so getItem is never asked for a row without data.
                        if (getAdapter().getDataCount() > position) {
                            Goods goods = getAdapter().getItem(position);
                            // The same banner id with the position appended is used for routing
                            // and for the banner_id event parameter, so both report the same
                            // value.
                            ExtendedUrlRouter.openGoodsUrlWithExtra(goods.url, EventNameMap.appendIndex(getBannerId(), position), getContext());
                            HashMap<String, String> params = new HashMap<>();
                            params.put("goods_id", goods.getId());
                            params.put("banner_id", EventNameMap.appendIndex(getBannerId(), position));
                            Tracker.trackEvent(getContext(), "open_goods", "click",
                                    params, getPageName());
                        }
                    }
                }));
    }
}
