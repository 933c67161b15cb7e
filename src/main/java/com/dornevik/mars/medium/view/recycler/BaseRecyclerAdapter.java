package com.dornevik.mars.medium.view.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter over a list of data items, with optional header rows before and footer rows
 * after them. Adapter positions count the headers; the item hooks get the index into the data.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_HEADER = -1;
    protected static final int TYPE_FOOTER = -2;
    protected static final int TYPE_ITEM = 0;

    private final Context context;
    private final List<T> data = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getHeaderCount() {
        return 0;
    }

    public int getFooterCount() {
        return 0;
    }

    public int getExtraItemCount() {
        return getHeaderCount() + getFooterCount();
    }

    public int getDataCount() {
        return data.size();
    }

    public boolean isDataEmpty() {
        return data.isEmpty();
    }

    public T getItem(int index) {
        return data.get(index);
    }

    public List<T> getItems() {
        return data;
    }

    public void addData(List<T> items) {
        if (items != null) {
            data.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void add(int index, T item) {
        data.add(index, item);
        notifyItemInserted(getHeaderCount() + index);
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the items with the given ones (none for null).
     */
    public void setItems(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Ends a round of loading more: the list shows the items it holds, with nothing pending.
     */
    public void stopLoadMore() {
        notifyDataSetChanged();
    }

    public boolean isHeaderItem(int position) {
        return position < getHeaderCount();
    }

    public boolean isFooterItem(int position) {
        return position >= getHeaderCount() + getDataCount();
    }

    public boolean isDataPosition(int position) {
        return !isHeaderItem(position) && !isFooterItem(position);
    }

    @Override
    public int getItemCount() {
        return getDataCount() + getExtraItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderItem(position)) {
            return TYPE_HEADER;
        }
        if (isFooterItem(position)) {
            return TYPE_FOOTER;
        }
        return getDataViewType(position - getHeaderCount());
    }

    /** View type of a data item (not negative). */
    protected int getDataViewType(int index) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return createHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_FOOTER) {
            return createFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderItem(position)) {
            bindHeaderViewHolder(holder, position);
        } else if (isFooterItem(position)) {
            bindFooterViewHolder(holder, position - getHeaderCount() - getDataCount());
        } else {
            onBindItemViewHolder(holder, position - getHeaderCount());
        }
    }

    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException("no header");
    }

    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        throw new IllegalStateException("no footer");
    }

    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * @param index index into the data (adapter position less the headers)
     */
    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int index);
}
