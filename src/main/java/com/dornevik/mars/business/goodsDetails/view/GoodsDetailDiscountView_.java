/*
 * Concrete discount view that inflates its layout into itself, assigns the four widget fields and
 * then wires the coupon click through setupCouponClick. Registration in the constructor, inflation
 * in createView and the resulting onViewChanged call must happen in that order before the parent's
 * bindEntity can use its fields.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsDetailDiscountView_ extends GoodsDetailDiscountView
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated and the widgets are bound only once per instance.
     */
    private boolean inflated = false;

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public GoodsDetailDiscountView_(Context context) {
        super(context);
        setupNotifier();
    }

    public static GoodsDetailDiscountView createView(Context context) {
        GoodsDetailDiscountView_ view =
                new GoodsDetailDiscountView_(context);
        // The view is not inflated from XML, so this call starts inflation and, through the
        // notifier, field binding.
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.item_goods_details_discount, this);
            notifier.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void setupNotifier() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        couponLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_coupon);
        tagLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_tag);
        meetReduceLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_meet_reduce);
        discountText = (TextView) hasViews.internalFindViewById(R.id.tv_discount);
        // Must run after couponLayout is assigned, because it sets the click listener on that
        // field.
        setupCouponClick();
    }
}
