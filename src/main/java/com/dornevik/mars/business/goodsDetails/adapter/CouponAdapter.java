/*
 * Lists GoodsCouponEntity items with one GoodsCouponItemView per row and keeps at most one coupon
 * flagged through isClick. setCoupons replaces the list and records a selected position that each
 * bind passes on to the row view. When a row reports a checked coupon, the adapter sets the flag
 * on that row alone and reports its position. An unchecked or null coupon clears every flag and
 * reports -1. A row's failed receive is forwarded as onCouponCleared.
 */
package com.dornevik.mars.business.goodsDetails.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.business.goodsDetails.entity.GoodsCouponEntity;
import com.dornevik.mars.business.goodsDetails.view.GoodsCouponItemView;
import com.dornevik.mars.business.goodsDetails.view.GoodsCouponItemView_;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter {

    private List<GoodsCouponEntity> coupons = new ArrayList<>();
    private CouponSelectListener selectListener;
    /**
     * -1 means no selection; it is only handed to the row views, and taps do not change it.
     */
    private int selectedPosition = -1;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @NonNull
    public CouponViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CouponViewHolder(GoodsCouponItemView_.build(viewGroup.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((CouponViewHolder) viewHolder, i);
    }

    /**
     * position is captured by the callbacks, so they refer to the index the row had when it was
     * bound.
     */
    public void bindHolder(@NonNull CouponViewHolder viewHolder, final int position) {
        if (viewHolder.itemView instanceof GoodsCouponItemView) {
            ((GoodsCouponItemView) viewHolder.itemView).bind(coupons.get(position), selectedPosition);
            ((GoodsCouponItemView) viewHolder.itemView).setOnSelectClick(new GoodsCouponItemView.CouponSelectListener() {
                @Override
                public void onReceiveFailed() {
                    if (selectListener != null) {
                        selectListener.onCouponCleared();
                    }
                }

                @Override
                public void onCouponChecked(GoodsCouponEntity coupon) {
                    // Without a listener nothing happens: the flags stay as they were and no
                    // rebind is requested.
                    if (selectListener != null) {
                        // A non-null coupon with isClick set counts as chosen; with three coupons
                        // and row 2 chosen, the flags become false, false, true and
                        // onCouponSelected(2) is called.
                        if (coupon != null && coupon.isClick) {
                            for (int i = 0; i < coupons.size(); i++) {
                                if (position != i) {
                                    coupons.get(i).isClick = false;
                                } else {
                                    coupons.get(i).isClick = true;
                                }
                            }
                            selectListener.onCouponSelected(position);

                            notifyDataSetChanged();
                        } else {
                            // Otherwise every flag is cleared and -1 reports that no coupon is
                            // chosen.
                            for (int i = 0; i < coupons.size(); i++) {
                                coupons.get(i).isClick = false;
                            }
                            selectListener.onCouponSelected(-1);
                            notifyDataSetChanged();
                        }

                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    /**
     * listPosition is the selection handed to each row's bind; pass -1 for none.
     */
    public void setCoupons(List<GoodsCouponEntity> list, int listPosition) {
        coupons.clear();
        coupons.addAll(list);
        notifyDataSetChanged();
        selectedPosition = listPosition;
    }

    protected class CouponViewHolder extends RecyclerView.ViewHolder {

        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 选择优惠券的回调接口，未选中时位置为 -1
     */
    public interface CouponSelectListener {
        void onCouponSelected(int position);

        /**
         * Called when a row reports that receiving its coupon failed.
         */
        void onCouponCleared();
    }

    //暴露该接口
    public void setOnCouponSelectListener(CouponSelectListener listener) {
        this.selectListener = listener;
    }
}
