/*
 * Subclass of ArticleItemView that inflates item_artcle_view into itself and assigns its five view
 * fields. Each constructor registers the instance with a notifier of its own. onFinishInflate
 * inflates the layout once and fires that notifier, which calls onViewChanged to look up the views
 * and then init. The static build methods create the view and call onFinishInflate at once, so a
 * view built in code is ready for bindData.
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

public final class ArticleItemView_ extends ArticleItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second inflation when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ArticleItemView_(Context context) {
        super(context);
        init_();
    }

    public ArticleItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ArticleItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ArticleItemView build(Context context) {
        ArticleItemView_ instance = new ArticleItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), com.dornevik.mars.R.layout.item_artcle_view, this);
            // Must come after the inflate call, since the lookups in onViewChanged need the child
            // views in place.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails where the caller assigns the
        // result.
        return ((T) findViewById(id));
    }

    public static ArticleItemView build(Context context, AttributeSet attrs) {
        ArticleItemView_ instance = new ArticleItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ArticleItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ArticleItemView_ instance = new ArticleItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null. bindData does not check its fields, so a missing
        // title, name, info, avatar or cover view makes binding throw.
        mTitle = ((TextView) hasViews.internalFindViewById(com.dornevik.mars.R.id.title));
        mKolAvatar = ((ImageView) hasViews.internalFindViewById(com.dornevik.mars.R.id.kol_avatar));
        mKolName = ((TextView) hasViews.internalFindViewById(com.dornevik.mars.R.id.kol_name));
        mArticleInfo = ((TextView) hasViews.internalFindViewById(com.dornevik.mars.R.id.article_info));
        mCover = ((ImageView) hasViews.internalFindViewById(com.dornevik.mars.R.id.cover));
        // Runs after all lookups, so init can resize the view once it is complete.
        init();
    }

}
