/*
 * Shows recommended GoodsItemBean entries as GoodsRecommendView rows. Each row is bound with a
 * tracking key built from the source goods id, a fixed list name, the source name and its
 * position. setGoods stores the source id and name and replaces the items before rebinding.
 */
package com.dornevik.mars.business.goodsDetails.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.business.goodsDetails.entity.GoodsItemBean;
import com.dornevik.mars.business.goodsDetails.view.GoodsRecommendView;
import com.dornevik.mars.business.goodsDetails.view.GoodsRecommendView_;
import com.dornevik.mars.medium.util.TrackingKeyUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {

    private List<GoodsItemBean> goods = new ArrayList<>();
    /**
     * Used only to build tracking keys and set through setGoods; it stays null until then.
     */
    private String sourceName;
    private long sourceId;//商品id

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @NonNull
    public RecommendViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        return new RecommendViewHolder(GoodsRecommendView_.build(viewGroup.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((RecommendViewHolder) viewHolder, i);
    }

    public void bindHolder(@NonNull RecommendViewHolder viewHolder, int position) {
        if (viewHolder.itemView instanceof GoodsRecommendView) {
            // For example, sourceId 42 at position 3 passes "g.42", "more_goods_list", sourceName
            // and 3 to buildTrackingKey; the key's format is left to that helper.
            String trackingKey = TrackingKeyUtils.buildTrackingKey("g." + sourceId, "more_goods_list", sourceName, position);
            ((GoodsRecommendView) viewHolder.itemView).bind(goods.get(position), trackingKey, sourceId);
        }
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    /**
     * Both source values are set before notifyDataSetChanged, so the rebind uses the new ones.
     */
    public void setGoods(List<GoodsItemBean> list, String sourceName, long sourceId) {
        this.sourceId = sourceId;
        goods.clear();
        this.sourceName = sourceName;
        goods.addAll(list);
        notifyDataSetChanged();
    }

    protected class RecommendViewHolder extends RecyclerView.ViewHolder {

        public RecommendViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
