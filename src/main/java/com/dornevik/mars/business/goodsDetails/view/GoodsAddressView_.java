/*
 * Subclass that inflates item_goods_address into a GoodsAddressView and looks up its check box and
 * two text views. The constructor registers this view with its own OnViewChangedNotifier.
 * onFinishInflate then inflates once and fires the notifier, which calls onViewChanged to fill the
 * fields. build runs both steps, so views from build are ready for bindAddress.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsAddressView_
        extends GoodsAddressView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when the framework also calls onFinishInflate.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public GoodsAddressView_(Context context) {
        super(context);
        init();
    }

    public static GoodsAddressView build(Context context) {
        GoodsAddressView_ view = new GoodsAddressView_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.item_goods_address, this);
            notifier.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // Swaps in this view's notifier only while registering, then restores the previous one so
        // other registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        checkBox = (CheckBox) hasViews.internalFindViewById(R.id.checkbox);
        nickText = (TextView) hasViews.internalFindViewById(R.id.tv_nick);
        addressText = (TextView) hasViews.internalFindViewById(R.id.tv_address);
    }
}
