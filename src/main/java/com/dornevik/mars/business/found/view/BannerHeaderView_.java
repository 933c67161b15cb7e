/*
 * Inflates view_banner_header into BannerHeaderView, assigns mBanner and then runs init to size
 * it. Each constructor registers the instance as a listener. onFinishInflate inflates once and
 * fires onViewChanged. The build methods call onFinishInflate for views created in code.
 */
package com.dornevik.mars.business.found.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dornevik.mars.R;
import com.dornevik.mars.business.banner.BannerLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BannerHeaderView_
    extends BannerHeaderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflate when onFinishInflate is reached more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BannerHeaderView_(Context context) {
        super(context);
        init_();
    }

    public BannerHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static BannerHeaderView build(Context context) {
        BannerHeaderView_ instance = new BannerHeaderView_(context);
        // A view created in code gets no onFinishInflate from an inflater, so build triggers
        // inflation and binding here.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_banner_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers against this instance's notifier only, then puts the previous static notifier
        // back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    public static BannerHeaderView build(Context context, AttributeSet attrs) {
        BannerHeaderView_ instance = new BannerHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mBanner = ((BannerLayout) hasViews.internalFindViewById(R.id.banner));
        // init dereferences mBanner, so it has to follow the lookup.
        init();
    }

}
