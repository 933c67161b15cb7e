/*
 * Subclass that inflates item_goods_coupon into a GoodsCouponItemView, looks up its seven child
 * views and then installs the click handlers. The constructor registers this view with its own
 * OnViewChangedNotifier. onFinishInflate inflates once and fires the notifier, which runs
 * onViewChanged. build performs both steps, so the result is ready for bind.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsCouponItemView_
        extends GoodsCouponItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a second onFinishInflate call from inflating the layout again and re-running
     * setClickListeners.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public GoodsCouponItemView_(Context context) {
        super(context);
        init();
    }

    public static GoodsCouponItemView build(Context context) {
        GoodsCouponItemView_ view = new GoodsCouponItemView_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.item_goods_coupon, this);
            notifier.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // The static current notifier is swapped only for the registration and then restored.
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
        valueText = (TextView) hasViews.internalFindViewById(2131755336);
        conditionText = (TextView) hasViews.internalFindViewById(R.id.tv_conditions);
        nameText = (TextView) hasViews.internalFindViewById(2131755355);
        timeText = (TextView) hasViews.internalFindViewById(R.id.tv_time);
        stateIcon = (ImageView) hasViews.internalFindViewById(R.id.iv_is_receive);
        receiveButton = (TextView) hasViews.internalFindViewById(2131755486);
        couponLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_coupon);
        // Runs last, once every field it uses is set.
        setClickListeners();
    }
}
