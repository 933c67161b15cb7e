/*
 * Shows a list of AddressBean entries in a RecyclerView, one GoodsAddressView per row, and keeps
 * at most one entry marked through its isClick flag after any tap. setAddresses replaces the list.
 * Each bind reads the saved selection as JSON from the dialog's shared preferences and marks the
 * row whose country and addressDetail both match it. A tap on the row or on its select control
 * toggles that row, clears every other row's flag, reports the tapped entry to the registered
 * AddressSelectListener and rebinds the whole list.
 */
package com.dornevik.mars.business.goodsDetails.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.business.goodsDetails.address.AddressSelectDialog;
import com.dornevik.mars.business.goodsDetails.entity.AddressBean;
import com.dornevik.mars.business.goodsDetails.view.GoodsAddressView;
import com.dornevik.mars.business.goodsDetails.view.GoodsAddressView_;
import com.dornevik.mars.medium.util.AppPrefs;
import com.dornevik.mars.medium.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter {
    /**
     * Only references are copied in, so isClick changes made here also show on the caller's
     * AddressBean objects.
     */
    private List<AddressBean> addresses = new ArrayList<>();
    /**
     * May be null; taps still change the flags but nothing is reported.
     */
    private AddressSelectListener selectListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is ignored, so every row uses the same kind of view.
        return createHolder(viewGroup, i);
    }

    @NonNull
    public AddressViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AddressViewHolder(GoodsAddressView_.build(viewGroup.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createHolder is the only source of holders for this adapter.
        bindHolder((AddressViewHolder) viewHolder, i);
    }

    /**
     * position is captured by both click listeners, so a tap acts on the index the row had when it
     * was bound; each rebind attaches fresh listeners.
     */
    public void bindHolder(@NonNull AddressViewHolder viewHolder, final int position) {
        if (viewHolder.itemView instanceof GoodsAddressView) {
            // The preferences file name and key come from AddressSelectDialog, so the saved
            // selection is whatever that dialog stored there; a missing value reads as an empty
            // string.
            AppPrefs appPrefs = new AppPrefs(viewHolder.itemView.getContext().getSharedPreferences(AddressSelectDialog.Companion.getPrefsName(), Context.MODE_PRIVATE));
            String str = appPrefs.getString(AddressSelectDialog.Companion.getSelectAddressKey(), "");
            AddressBean addressBean = JsonUtils.fromJson(str, AddressBean.class);
            // A row is marked only when both saved fields are non-empty and equal to the row's;
            // for example, a saved country X with detail Y marks only a row holding exactly X and
            // Y.
            if (addressBean != null && !TextUtils.isEmpty(addressBean.country) && addressBean.country.equals(addresses.get(position).country) && !TextUtils.isEmpty(addressBean.addressDetail) && addressBean.addressDetail.equals(addresses.get(position).addressDetail)) {
                addresses.get(position).isClick = true;
            }
            ((GoodsAddressView) viewHolder.itemView).setOnSelectClick(new GoodsAddressView.AddressSelectListener() {
                @Override
                public void onSelected() {
                    // Single-selection pass: the tapped row flips, so a second tap deselects it,
                    // and every other row is cleared; tapping row 1 of three twice first leaves
                    // only row 1 set, then none.
                    for (int i = 0; i < addresses.size(); i++) {
                        if (i == position) {
                            addresses.get(i).isClick = !addresses.get(i).isClick;
                            if (selectListener != null) {
                                // The bean is passed after its flag flipped, so its isClick tells
                                // the listener whether this tap selected or deselected it.
                                selectListener.onAddressSelected(addresses.get(i));
                            }
                        } else {
                            addresses.get(i).isClick = false;
                        }
                    }
                    // Rebinds every row so the new flags show, which also re-attaches the
                    // listeners.
                    notifyDataSetChanged();
                }
            });
            // Tapping anywhere on the row runs the same toggle as the select control.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < addresses.size(); i++) {
                        if (i == position) {
                            addresses.get(i).isClick = !addresses.get(i).isClick;
                            if (selectListener != null) {
                                selectListener.onAddressSelected(addresses.get(i));
                            }
                        } else {
                            addresses.get(i).isClick = false;
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            ((GoodsAddressView) viewHolder.itemView).bindAddress(addresses.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    /**
     * list must be non-null because addAll reads it.
     */
    public void setAddresses(List<AddressBean> list) {
        addresses.clear();
        addresses.addAll(list);
        notifyDataSetChanged();
    }

    protected class AddressViewHolder extends RecyclerView.ViewHolder {

        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 定义一个选择地址的接口
     */
    public interface AddressSelectListener {
        void onAddressSelected(AddressBean addressBean);
    }

    //暴露该接口
    public void setOnAddressSelectListener(AddressSelectListener listener) {
        this.selectListener = listener;
    }
}
