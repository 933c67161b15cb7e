/*
 * Subclass of TodayBestGoodsView that looks up a single LinearLayout container once its layout is
 * inflated. The first onFinishInflate inflates the layout into the view and fires the private
 * notifier registered at construction. That notifier runs onViewChanged, which assigns the
 * container and then calls onStreamViewFinishInflate.
 */
package com.dornevik.mars.business.recommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TodayBestGoodsView_ extends TodayBestGoodsView implements HasViews, OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public TodayBestGoodsView_(Context context) {
        super(context);
        init_();
    }

    public TodayBestGoodsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TodayBestGoodsView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    // Registers this view with its own notifier, then restores the previously active one
    private void init_() {
        OnViewChangedNotifier oldContext;
        oldContext = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(oldContext);
    }

    @Override
    public void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            inflate(getContext(), 2130968710, this);
            this.viewChangedNotifier.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, including after the one-time inflation.
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null if the inflated layout lacks this id, and the field then stays
        // null.
        this.container = (LinearLayout) hasViews.findViewById(2131624284);
        onStreamViewFinishInflate();
    }
}
