/*
 * Shows GoodsItemBean entries as HotListItemView rows, passing each row the display options, its
 * position with the source tag, and its item. setGoods replaces the items and the category id, and
 * setDisplayOptions sets the flag and tag that later binds read. The first row gets the dimen_12
 * margin on its left side and the last row on its right side. Every other row has those margins
 * reset, because recycled views may still carry them.
 */
package com.dornevik.mars.business.goodsDetails.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.business.goodsDetails.entity.GoodsItemBean;
import com.dornevik.mars.business.goodsDetails.view.HotListItemView;
import com.dornevik.mars.business.goodsDetails.view.HotListItemView_;
import com.dornevik.mars.medium.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class HotListAdapter extends RecyclerView.Adapter {
    private List<GoodsItemBean> items = new ArrayList<>();
    /**
     * These three values are read on every bind, and setDisplayOptions does not rebind, so rows
     * already on screen keep the old values until they are bound again.
     */
    private boolean showFlag;
    private String sourceTag;
    private long categoryId;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @NonNull
    public HotListViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        return new HotListViewHolder(HotListItemView_.build(viewGroup.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((HotListViewHolder) viewHolder, i);
    }

    /**
     * There is no instanceof check here; the casts rely on createHolder always building a
     * HotListItemView.
     */
    public void bindHolder(@NonNull HotListViewHolder viewHolder, int position) {
        ((HotListItemView) viewHolder.itemView).setDisplayOptions(showFlag, categoryId);
        ((HotListItemView) viewHolder.itemView).setPositionInfo(position, sourceTag);
        ((HotListItemView) viewHolder.itemView).bind(items.get(position));
        // extra spacing after the last item and before the first one
        if (position == items.size() - 1) {
            ViewUtils.createLayoutBuilder(viewHolder.itemView)
                    .setRightMargin(R.dimen.dimen_12)
                    .apply();
        } else {
            // A recycled view may still hold the right margin from an earlier last-row binding, so
            // it is reset to 0.
            clearSideMargin(viewHolder.itemView, false);
        }
        // This check is separate from the one above: with a single item, position 0 is both first
        // and last and gets both margins.
        if (position == 0) {
            ViewUtils.createLayoutBuilder(viewHolder.itemView)
                    .setLeftMargin(R.dimen.dimen_12)
                    .apply();
        } else {
            clearSideMargin(viewHolder.itemView, true);
        }
    }

    /**
     * Only views whose layout params are MarginLayoutParams are changed; setLayoutParams is called
     * again so the edited params are applied.
     */
    private static void clearSideMargin(View view, boolean left) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (left) {
                lp.leftMargin = 0;
            } else {
                lp.rightMargin = 0;
            }
            view.setLayoutParams(lp);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * categoryId is stored before notifyDataSetChanged so the rebind passes the new id to each
     * row.
     */
    public void setGoods(List<GoodsItemBean> list, long categoryId) {
        this.categoryId = categoryId;
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setDisplayOptions(boolean showFlag, String sourceTag) {
        this.showFlag = showFlag;
        this.sourceTag = sourceTag;
    }

    protected class HotListViewHolder extends RecyclerView.ViewHolder {

        public HotListViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
