/*
 * Subclass of ArticleItemOldView that inflates item_artcle_view_old into itself and assigns its
 * seven view fields. Each constructor registers the instance with a notifier of its own.
 * onFinishInflate inflates the layout once and notifies, and that leads to onViewChanged, which
 * looks up the views and then calls init. The static build methods create the view and call
 * onFinishInflate at once, so a view built in code can be bound right away.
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

public final class ArticleItemOldView_ extends ArticleItemOldView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second inflation when build and the framework both call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ArticleItemOldView_(Context context) {
        super(context);
        init_();
    }

    public ArticleItemOldView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ArticleItemOldView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ArticleItemOldView build(Context context) {
        ArticleItemOldView_ instance = new ArticleItemOldView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), com.dornevik.mars.R.layout.item_artcle_view_old, this);
            // Must follow the inflate call, since the lookups in onViewChanged need the child
            // views to exist.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only while registering, then puts the previous
        // one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails at the caller's assignment.
        return ((T) findViewById(id));
    }

    public static ArticleItemOldView build(Context context, AttributeSet attrs) {
        ArticleItemOldView_ instance = new ArticleItemOldView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ArticleItemOldView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ArticleItemOldView_ instance = new ArticleItemOldView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null. bindData does not check its fields, so a missing
        // title, name, avatar, cover, subtitle or date view makes binding throw.
        mTitle = ((TextView) hasViews.internalFindViewById(com.dornevik.mars.R.id.title));
        mKolAvatar = ((ImageView) hasViews.internalFindViewById(com.dornevik.mars.R.id.kol_avatar));
        mKolName = ((TextView) hasViews.internalFindViewById(com.dornevik.mars.R.id.kol_name));
        mArticleInfo = ((TextView) hasViews.internalFindViewById(com.dornevik.mars.R.id.article_info));
        mDate = ((TextView) hasViews.internalFindViewById(com.dornevik.mars.R.id.date));
        mSubTitle = ((TextView) hasViews.internalFindViewById(com.dornevik.mars.R.id.sub_title));
        mCover = ((ImageView) hasViews.internalFindViewById(com.dornevik.mars.R.id.cover));
        // Runs after every field is assigned, so the full-width layout is applied once per
        // inflation.
        init();
    }

}
