/*
 * Binds GrouponGoods items into FiveGrouponItemView rows for a header/footer recycler list. Each
 * row gets a tracking key built from "tuan", "discount_goods", the banner id and its position,
 * plus a background style chosen by where the row sits.
 */
package com.dornevik.mars.business.groupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.business.groupon.entity.GrouponGoods;
import com.dornevik.mars.business.groupon.view.FiveGrouponItemView;
import com.dornevik.mars.business.groupon.view.FiveGrouponItemView_;
import com.dornevik.mars.medium.base.adapter.HeaderFooterRecyclerAdapter;
import com.dornevik.mars.medium.util.TrackingKeyUtils;

public class FiveGrouponAdapter extends HeaderFooterRecyclerAdapter<GrouponGoods> {

    public String bannerId;

    public FiveGrouponAdapter(Context context, String bannerId) {
        super(context);
        this.bannerId = bannerId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new FiveGrouponViewHolder(FiveGrouponItemView_.create(getContext()));

    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        GrouponGoods goods = getItem(position);
        ((FiveGrouponItemView) holder.itemView).bindGoods(goods);
        // The key is rebuilt on every bind, so a banner id changed through setBannerId reaches
        // only rows bound after the change.
        String bid = TrackingKeyUtils.buildTrackingKey("tuan", "discount_goods", bannerId, position);
        ((FiveGrouponItemView) holder.itemView).setBannerId(bid);
        // Position 0 is checked first, so a one-item list gets the top section and background 0,
        // not 1. The row at getItemCount() - 1 gets 1, and every other row gets -1.
        if (position == 0) {
            ((FiveGrouponItemView) holder.itemView).setTopVisibility(true);
            ((FiveGrouponItemView) holder.itemView).setBg(0);
        } else if (position == getItemCount() - 1) {
            ((FiveGrouponItemView) holder.itemView).setBg(1);
            ((FiveGrouponItemView) holder.itemView).setTopVisibility(false);
        } else {
            ((FiveGrouponItemView) holder.itemView).setBg(-1);
            ((FiveGrouponItemView) holder.itemView).setTopVisibility(false);
        }
    }

    public void setBannerId(String newBannerId) {
        bannerId = newBannerId;
    }

    /**
     * A plain holder; onBindItemViewHolder reaches the bound view by casting itemView.
     */
    protected class FiveGrouponViewHolder extends RecyclerView.ViewHolder {

        public FiveGrouponViewHolder(View itemView) {
            super(itemView);
        }

    }
}
