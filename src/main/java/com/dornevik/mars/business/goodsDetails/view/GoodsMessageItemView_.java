/*
 * Subclass of GoodsMessageItemView that inflates its row layout, binds tvMessage, editMessage and
 * tvTime, and then calls init. build is the entry point: the constructor only registers this view
 * for binding, and build then calls onFinishInflate, which inflates once and notifies the
 * listener. registerInjector swaps in this instance's notifier just long enough to register
 * itself, and then restores whichever notifier was current before.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsMessageItemView_ extends GoodsMessageItemView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated;

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public GoodsMessageItemView_(Context context) {
        super(context);
        alreadyInflated = false;
        registerInjector();
    }

    /**
     * Use this instead of the bare constructor, which does not inflate the layout or bind any
     * child views.
     */
    public static GoodsMessageItemView build(final Context context) {
        final GoodsMessageItemView_ instance = new GoodsMessageItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a second onFinishInflate call from inflating the layout again and adding
        // duplicate children.
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.layout_good_detail_sku_message, this);
            onViewChangedNotifier.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void registerInjector() {
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        tvMessage = (TextView) hasViews.internalFindViewById(R.id.tv_message);
        editMessage = (EditText) hasViews.internalFindViewById(R.id.edit_message);
        tvTime = (TextView) hasViews.internalFindViewById(R.id.tv_time);
        // Runs after all three fields are set, because init attaches the click listener to tvTime.
        init();
    }
}
