/*
 * Feeds Category items from the base adapter's list into a RecyclerView. Each row is a
 * CateItemView built by CateItemView_.build and wrapped in a bare CategoryViewHolder. On bind, the
 * item at that position goes to bindData. The bind step casts itemView, so it relies on every
 * holder coming from onCreateItemViewHolder.
 */
package com.dornevik.mars.business.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.business.search.entity.Category;
import com.dornevik.mars.business.search.view.CateItemView;
import com.dornevik.mars.business.search.view.CateItemView_;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;

public class CategoryAdapter extends BaseRecyclerAdapter<Category> {

    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(CateItemView_.build(getContext()));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CateItemView)holder.itemView).bindData(getItem(position));
    }


    protected class CategoryViewHolder extends RecyclerView.ViewHolder {

        public CategoryViewHolder(View itemView) {
            super(itemView);
        }

    }
}
