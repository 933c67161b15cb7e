/*
 * Subclass of ArticleEmptyView that inflates article_empty_view into itself, binds the
 * recommendation container and title, then calls init(), which starts loading recommendations.
 * Each constructor registers the instance with a per-instance notifier. onFinishInflate, called by
 * the build methods or after XML inflation, inflates once and fires that notifier. Because loading
 * starts inside build, any setters chained on the built view run after the request has already
 * been sent.
 */
package com.dornevik.mars.business.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleEmptyView_
        extends ArticleEmptyView
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated and init() triggered only once per instance, so repeated
     * onFinishInflate calls do not start a second load.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier that links onFinishInflate to this view's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ArticleEmptyView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Constructing alone leaves the fields null and loads nothing; build calls onFinishInflate so
     * the view arrives bound and already loading.
     */
    public static ArticleEmptyView build(Context context) {
        ArticleEmptyView_ instance = new ArticleEmptyView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public ArticleEmptyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ArticleEmptyView build(Context context, AttributeSet attrs) {
        ArticleEmptyView_ instance = new ArticleEmptyView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public ArticleEmptyView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ArticleEmptyView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ArticleEmptyView_ instance = new ArticleEmptyView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this as the root, so recommend_container and recommend_title become
            // findable children.
            inflate(getContext(), R.layout.article_empty_view, this);
            onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier just long enough to register on it, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public  <T extends View> T internalFindViewById(int id) {
        // Unchecked cast whose type is set by the caller; a mismatched layout view fails at the
        // cast in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecommendContainer = (LinearLayout) hasViews.internalFindViewById(R.id.recommend_container);
        mRecommendTitle = (TextView) hasViews.internalFindViewById(R.id.recommend_title);
        // init() comes after both assignments because refreshRecommendList uses the container
        // straight away.
        init();
    }

}
