/*
 * Binds GrouponGoods items into GrouponAfterItemView rows. Each row gets a per-position tracking
 * key under "tuan" and "group_goods", plus a background chosen by its position. Rows are created
 * with GrouponAfterItemView_.build on the adapter's context.
 */
package com.dornevik.mars.business.groupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.business.groupon.entity.GrouponGoods;
import com.dornevik.mars.business.groupon.view.GrouponAfterItemView;
import com.dornevik.mars.business.groupon.view.GrouponAfterItemView_;
import com.dornevik.mars.medium.base.adapter.HeaderFooterRecyclerAdapter;
import com.dornevik.mars.medium.util.TrackingKeyUtils;

public class GrouponAfterAdapter extends HeaderFooterRecyclerAdapter<GrouponGoods> {

    /**
     * Read on every bind. There is no setter, so a new value is assigned to this public field
     * directly, and it only reaches rows bound afterwards.
     */
    public String bannerId;

    public GrouponAfterAdapter(Context context, String bannerId) {
        super(context);
        this.bannerId = bannerId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new GrouponAfterViewHolder(GrouponAfterItemView_.build(getContext()));

    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        GrouponGoods goods = getItem(position);
        ((GrouponAfterItemView) holder.itemView).bindGoods(goods);
        String bid = TrackingKeyUtils.buildTrackingKey("tuan", "group_goods", bannerId, position);
        ((GrouponAfterItemView) holder.itemView).setBannerId(bid);
        // The last row is found with getDataCount() - 1, and position 0 takes precedence. With one
        // item, that row shows the background section with style 0. With three items, positions 0,
        // 1 and 2 get styles 0, -1 and 1.
        if (position == 0) {
            ((GrouponAfterItemView) holder.itemView).setBgVisibility(true);
            ((GrouponAfterItemView) holder.itemView).setBg(0);
        } else if (position == getDataCount() - 1) {
            ((GrouponAfterItemView) holder.itemView).setBg(1);
            ((GrouponAfterItemView) holder.itemView).setBgVisibility(false);
        } else {
            ((GrouponAfterItemView) holder.itemView).setBg(-1);
            ((GrouponAfterItemView) holder.itemView).setBgVisibility(false);
        }
    }

    protected class GrouponAfterViewHolder extends RecyclerView.ViewHolder {

        public GrouponAfterViewHolder(View itemView) {
            super(itemView);
        }

    }
}
