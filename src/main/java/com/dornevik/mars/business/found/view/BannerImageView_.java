/*
 * Adds the HasViews lookup and build factories to BannerImageView without inflating a layout or
 * binding fields, since the parent creates its children in its constructors. init_ swaps this
 * instance's notifier in and straight back out without registering a listener, so the notify in
 * onFinishInflate reaches no listener of this class.
 */
package com.dornevik.mars.business.found.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BannerImageView_
    extends BannerImageView
    implements HasViews
{

    /**
     * Makes the notify step in onFinishInflate run at most once per instance.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BannerImageView_(Context context) {
        super(context);
        init_();
    }

    public BannerImageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BannerImageView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static BannerImageView build(Context context) {
        // A view created in code never gets onFinishInflate from an inflater, so build calls it
        // directly.
        BannerImageView_ instance = new BannerImageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller must expect the actual type of the view found for id.
        return ((T)(findViewById(id)));
    }

    public static BannerImageView build(Context context, AttributeSet attrs) {
        BannerImageView_ instance = new BannerImageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BannerImageView build(Context context, AttributeSet attrs, int defStyle) {
        BannerImageView_ instance = new BannerImageView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
