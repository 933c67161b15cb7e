/*
 * Subclass of RecommendShopView that binds its container and three image fields after inflation.
 * Construction registers the view with a private notifier. The first onFinishInflate inflates the
 * layout into the view and notifies. onViewChanged then assigns the fields by id before calling
 * onStreamViewFinishInflate.
 */
package com.dornevik.mars.business.recommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecommendShopView_ extends RecommendShopView implements HasViews, OnViewChangedListener {
    private boolean inflated = false;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public RecommendShopView_(Context context) {
        super(context);
        init_();
    }

    public RecommendShopView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RecommendShopView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    // Registers this view with its own notifier, then restores the previously active one
    private void init_() {
        OnViewChangedNotifier oldContext;
        // The swap makes registerOnViewChangedListener attach this view to its own notifier rather
        // than to whichever notifier another component left active.
        oldContext = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(oldContext);
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates; later calls go straight to the superclass.
        if (!this.inflated) {
            this.inflated = true;
            inflate(getContext(), 2130968704, this);
            this.viewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.container = (ViewGroup) hasViews.findViewById(2131624073);
        this.firstImage = (ImageView) hasViews.findViewById(2131624279);
        this.thirdImage = (ImageView) hasViews.findViewById(2131624281);
        this.secondImage = (ImageView) hasViews.findViewById(2131624280);
        // Called last, after all four fields are assigned.
        onStreamViewFinishInflate();
    }
}
