/*
 * Creates SkuItemView instances in code and wires their child views through the AndroidAnnotations
 * view-change mechanism. The constructor registers the view with its own notifier. build then
 * calls onFinishInflate, which inflates the item layout once and fires that notifier, so
 * onViewChanged looks up the four child views and calls initView.
 */
package com.dornevik.mars.business.goodsDetails.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SkuItemView_ extends SkuItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SkuItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The view is not inflated from XML, so onFinishInflate is called by hand to inflate the
     * children and bind the fields before the instance is returned.
     */
    public static SkuItemView build(Context context) {
        SkuItemView_ instance = new SkuItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_sku_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The view's own notifier is swapped in just long enough to register this view as a listener,
     * and the previous one is put back so other views are unaffected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // initView is called only after all four lookups, since it styles skuText.
        thumbnail = (ImageView) hasViews.internalFindViewById(com.dornevik.mars.R.id.image);
        skuText = (TextView) hasViews.internalFindViewById(R.id.tv_sku);
        enabledMask = (ImageView) hasViews.internalFindViewById(R.id.iv_enabled);
        thumbnailContainer = (FrameLayout) hasViews.internalFindViewById(R.id.fl_bg);
        initView();
    }
}
