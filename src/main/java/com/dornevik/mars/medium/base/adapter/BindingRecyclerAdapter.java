/*
 * RecyclerView adapter that builds each item view from a BindableView class through
 * ViewUtils.createView and fills it by calling bindData with the item. Header and footer handling
 * comes from HeaderFooterRecyclerAdapter. Subclasses can override bindItem for extra per-position
 * work, which runs after bindData.
 */
package com.dornevik.mars.medium.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.ViewUtils;

/**
 * 该adapter支持领域模型到 View 的自动绑定
 */
public class BindingRecyclerAdapter<T> extends HeaderFooterRecyclerAdapter<T> {

    private Class<? extends BindableView<T>> itemViewClass;

    public BindingRecyclerAdapter(Context context, Class<? extends BindableView<T>> itemViewClass) {
        super(context);
        this.itemViewClass = itemViewClass;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The class must yield a View, because the holder wraps it as itemView.
        return new ItemViewHolder(ViewUtils.createView(itemViewClass, getContext()));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception, including a failed cast of itemView, is logged and the row is left
        // unbound instead of crashing the list.
        try {
            BindableView<T> itemView = (BindableView<T>) holder.itemView;
            itemView.bindData(getItem(position));
            bindItem(itemView, position, getItem(position));
        } catch (Exception e) {
            LogUtils.logException("ERROR", e);
        }
    }

    protected void bindItem(BindableView<T> itemView, int position, T data) {

    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
