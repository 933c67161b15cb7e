/*
 * Adds layout inflation and view binding to GoodsCoverView through the androidannotations view
 * API. Each constructor registers this view as a listener on its own notifier; the first
 * onFinishInflate inflates the goods cover layout into the view and notifies that listener, which
 * looks up the cover and sold-out views and assigns the parent's fields.
 */
package com.dornevik.mars.medium.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsCoverView_
        extends GoodsCoverView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs more than once, for
     * example from create and again from a parent inflation.
     */
    private boolean alreadyInflated = false;

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();


    public GoodsCoverView_(Context context) {
        super(context);
        init();
    }


    public GoodsCoverView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public GoodsCoverView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * A view built in code gets no onFinishInflate call from Android, so it is made here to
     * inflate and bind before the view is returned.
     */
    public static GoodsCoverView create(Context context) {
        GoodsCoverView_ instance_ = new GoodsCoverView_(context);
        instance_.onFinishInflate();
        return instance_;
    }


    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.view_goods_cover_view, this);
            viewNotifier.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }


    private void init() {
        // Installs this view's notifier as the current one so the static register call attaches to
        // it, then restores whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }


    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        coverImage = ((RoundedImageView) hasViews.internalFindViewById(R.id.cover));
        soldOutImage = ((ImageView) hasViews.internalFindViewById(R.id.ic_sold_out));
    }
}
