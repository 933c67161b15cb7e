/*
 * Inflates view_groupon_header into a GrouponHeaderView and binds its bargainView field. The
 * constructor registers this view with its own notifier. build calls onFinishInflate, which
 * inflates once and notifies, so onViewChanged assigns the field. A header created with new
 * instead of build never gets its bargain view, and its methods do nothing.
 */
package com.dornevik.mars.business.groupon.view;

import android.content.Context;
import android.view.View;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrouponHeaderView_ extends GrouponHeaderView implements HasViews, OnViewChangedListener {
    private boolean initialized;
    private final OnViewChangedNotifier onViewChangedNotifier_;

    public GrouponHeaderView_(Context context) {
        super(context);
        this.initialized = false;
        this.onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public static GrouponHeaderView build(Context context) {
        GrouponHeaderView_ instance = new GrouponHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // The initialized flag means a second onFinishInflate call skips inflation and only calls
        // super.
        if (!this.initialized) {
            this.initialized = true;
            inflate(getContext(), R.layout.view_groupon_header, this);
            this.onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping the static notifier attaches this listener to this view's notifier alone; the
        // old notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * The cast fails if the bargainView id in the layout is some other view type.
     */
    public void onViewChanged(HasViews hasViews) {
        this.bargainView = (BargainItemView) hasViews.internalFindViewById(R.id.bargainView);
    }
}
