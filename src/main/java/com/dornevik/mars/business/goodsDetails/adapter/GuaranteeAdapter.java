/*
 * Shows a read-only list of GuaranteeInfo entries, one GuaranterItemView per row. setGuarantees
 * copies the given items into the adapter's own list and rebinds. Binding only hands each entry to
 * its row view, with no click handling and no selection state.
 */
package com.dornevik.mars.business.goodsDetails.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.business.goodsDetails.entity.GuaranteeInfo;
import com.dornevik.mars.business.goodsDetails.view.GuaranterItemView;
import com.dornevik.mars.business.goodsDetails.view.GuaranterItemView_;

import java.util.ArrayList;
import java.util.List;

public class GuaranteeAdapter extends RecyclerView.Adapter {

    /**
     * Only setGuarantees changes this list; getItemCount and binding only read it.
     */
    private List<GuaranteeInfo> guarantees = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @NonNull
    public GuaranteeViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        return new GuaranteeViewHolder(GuaranterItemView_.build(viewGroup.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((GuaranteeViewHolder) viewHolder, i);
    }

    public void bindHolder(@NonNull GuaranteeViewHolder viewHolder, int position) {
        // createHolder always supplies a GuaranterItemView, so this check passes for holders made
        // here.
        if (viewHolder.itemView instanceof GuaranterItemView) {
            ((GuaranterItemView) viewHolder.itemView).bind(guarantees.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return guarantees.size();
    }

    /**
     * list must be non-null because addAll reads it.
     */
    public void setGuarantees(List<GuaranteeInfo> list) {
        guarantees.clear();
        guarantees.addAll(list);
        notifyDataSetChanged();
    }


    protected class GuaranteeViewHolder extends RecyclerView.ViewHolder {

        public GuaranteeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
