/*
 * Binds GrouponGoods items into GrouponAllItemView rows via showGoods. Each row gets a tracking
 * key from "tuan", "group_goods", the banner id and the row position. Unlike the other groupon
 * adapters, every row is styled the same way, whatever its position.
 */
package com.dornevik.mars.business.groupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.business.groupon.entity.GrouponGoods;
import com.dornevik.mars.business.groupon.view.GrouponAllItemView;
import com.dornevik.mars.business.groupon.view.GrouponAllItemView_;
import com.dornevik.mars.medium.base.adapter.HeaderFooterRecyclerAdapter;
import com.dornevik.mars.medium.util.TrackingKeyUtils;

public class GrouponAllAdapter extends HeaderFooterRecyclerAdapter<GrouponGoods> {

    public boolean selected = true;
    public String bannerId;

    public GrouponAllAdapter(Context context, String bannerId) {
        super(context);
        this.bannerId = bannerId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the adapter's own context.
        return new GrouponAllViewHolder(GrouponAllItemView_.build(parent.getContext()));

    }


    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        GrouponGoods goods = getItem(position);
        ((GrouponAllItemView) holder.itemView).showGoods(goods);
        String bid = TrackingKeyUtils.buildTrackingKey("tuan", "group_goods", bannerId, position);
        ((GrouponAllItemView) holder.itemView).setBannerId(bid);
    }

    /**
     * Rows that are already bound keep their old tracking key until they are rebound.
     */
    public void setBannerId(String newBannerId) {
        bannerId = newBannerId;
    }

    protected class GrouponAllViewHolder extends RecyclerView.ViewHolder {

        public GrouponAllViewHolder(View itemView) {
            super(itemView);
        }

    }
}
