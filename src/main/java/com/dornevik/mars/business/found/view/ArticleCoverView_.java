/*
 * Subclass of ArticleCoverView that inflates view_article_cover_layout into itself and fills
 * mCover and mTitleView from it. Each constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate inflates once and fires that notifier, which calls
 * onViewChanged to look up the views. The static build methods construct the view and call
 * onFinishInflate at once, so a view made in code is ready to bind. A view inflated from XML
 * reaches the same path when the framework calls onFinishInflate.
 */
package com.dornevik.mars.business.found.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleCoverView_ extends ArticleCoverView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation to one run, since both build and the framework may call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ArticleCoverView_(Context context) {
        super(context);
        init_();
    }

    public ArticleCoverView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ArticleCoverView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ArticleCoverView build(Context context) {
        ArticleCoverView_ instance = new ArticleCoverView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), com.dornevik.mars.R.layout.view_article_cover_layout, this);
            // Fires only after the layout has been added, so the lookups in onViewChanged can find
            // the child views.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current so that registration lands on it, then restores
        // the previous notifier so other views being set up are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong T for an id fails with ClassCastException where the caller
        // assigns the result.
        return ((T) findViewById(id));
    }

    public static ArticleCoverView build(Context context, AttributeSet attrs) {
        ArticleCoverView_ instance = new ArticleCoverView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ArticleCoverView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ArticleCoverView_ instance = new ArticleCoverView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and the parent's null checks then
        // skip the work that needs it.
        mCover = ((ImageView) hasViews.internalFindViewById(com.dornevik.mars.R.id.cover));
        mTitleView = ((TextView) hasViews.internalFindViewById(com.dornevik.mars.R.id.title));
    }

}
