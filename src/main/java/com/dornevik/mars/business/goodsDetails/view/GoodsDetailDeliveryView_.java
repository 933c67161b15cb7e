/*
 * Concrete delivery view that inflates its layout into itself, looks up the child widgets and then
 * hands control to the parent's applyLayout. The constructor registers the instance with its own
 * OnViewChangedNotifier. createView then starts inflation, the notifier calls onViewChanged, and
 * the parent's fields are usable only after that sequence.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsDetailDeliveryView_ extends GoodsDetailDeliveryView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout is added only once, even if the framework calls it
     * again after createView has.
     */
    private boolean inflated = false;

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public GoodsDetailDeliveryView_(Context context) {
        super(context);
        setupNotifier();
    }

    public static GoodsDetailDeliveryView createView(Context context) {
        GoodsDetailDeliveryView_ view =
                new GoodsDetailDeliveryView_(context);
        // The view is built in code rather than from XML, so inflation has to be started by hand
        // here.
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.item_goods_details_delivery, this);
            notifier.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void setupNotifier() {
        // Swaps in this instance's notifier so that the static register call attaches the listener
        // to it, then restores the previous notifier so other views' registrations are unaffected.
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
        // Each id must exist in the inflated layout, because bindEntity later dereferences these
        // fields without null checks.
        addressView = (TextView) hasViews.internalFindViewById(R.id.tv_address);
        deliveryView = (TextView) hasViews.internalFindViewById(R.id.tv_delivery);
        salesView = (TextView) hasViews.internalFindViewById(R.id.tv_sales);
        nameView = (TextView) hasViews.internalFindViewById(R.id.tv_name);
        lineView = hasViews.internalFindViewById(R.id.line);
        applyLayout();
    }
}
