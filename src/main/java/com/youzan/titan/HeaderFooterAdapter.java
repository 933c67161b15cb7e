package com.youzan.titan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.titan.internal.ItemClickHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are header views first, then the data items; clicks on data rows go
 * through the ItemClickHelper.
 */
public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<View> headerViews = new ArrayList<>();
    private List<T> data;
    private ItemClickHelper itemClickHelper;

    public List<T> getData() {
        return data;
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public void setItemClickHelper(ItemClickHelper itemClickHelper) {
        this.itemClickHelper = itemClickHelper;
    }
}
