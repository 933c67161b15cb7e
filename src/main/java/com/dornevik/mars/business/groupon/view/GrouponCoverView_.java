/*
 * Inflates view_groupon_overba into a GrouponCoverView and assigns its cover, title, price and
 * failure-icon views to the parent's fields. The constructor registers the instance with its own
 * notifier. The static build method then runs onFinishInflate, whose notification calls
 * onViewChanged. Until then the fields are null, and bindCover and setCoverWidth do nothing.
 */
package com.dornevik.mars.business.groupon.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrouponCoverView_ extends GrouponCoverView implements HasViews, OnViewChangedListener {
    private boolean initialized;
    private final OnViewChangedNotifier onViewChangedNotifier_;

    public GrouponCoverView_(Context context) {
        super(context);
        this.initialized = false;
        this.onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public static GrouponCoverView build(Context context) {
        GrouponCoverView_ instance = new GrouponCoverView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // The flag keeps the layout from being inflated again on a second onFinishInflate call.
        if (!this.initialized) {
            this.initialized = true;
            inflate(getContext(), R.layout.view_groupon_overba, this);
            this.onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous global notifier is restored right after registering, so only this
        // instance's notifier holds this listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Views are looked up through HasViews, which here is this same instance after inflation.
     */
    public void onViewChanged(HasViews hasViews) {
        this.cover = (ImageView) hasViews.internalFindViewById(R.id.cover);
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.title);
        this.priceView = (TextView) hasViews.internalFindViewById(R.id.tv_price);
        this.failureIcon = (ImageView) hasViews.internalFindViewById(R.id.iv_failure);
    }
}
