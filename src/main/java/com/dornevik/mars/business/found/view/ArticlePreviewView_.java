/*
 * Subclass of ArticlePreviewView that inflates view_article_preview into itself and assigns the
 * header, title, date, count and content container fields. Each constructor registers the instance
 * with a notifier of its own. onFinishInflate inflates once and fires that notifier, which calls
 * onViewChanged to look up the views and then init. The static build methods create the view and
 * call onFinishInflate at once, so either bind overload can follow.
 */
package com.dornevik.mars.business.found.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticlePreviewView_ extends ArticlePreviewView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second inflation when build and the framework both call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ArticlePreviewView_(Context context) {
        super(context);
        init_();
    }

    public ArticlePreviewView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ArticlePreviewView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ArticlePreviewView build(Context context) {
        ArticlePreviewView_ instance = new ArticlePreviewView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), com.dornevik.mars.R.layout.view_article_preview, this);
            // Must follow the inflate call, since the lookups in onViewChanged need the child
            // views to exist.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only during the registration, then puts the
        // previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails at the caller's assignment.
        return ((T) findViewById(id));
    }

    public static ArticlePreviewView build(Context context, AttributeSet attrs) {
        ArticlePreviewView_ instance = new ArticlePreviewView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ArticlePreviewView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ArticlePreviewView_ instance = new ArticlePreviewView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The bind methods only test mKolHeaderView for null, so the other four lookups must
        // succeed whenever this one does.
        mKolHeaderView = ((KOLHeaderView) hasViews.internalFindViewById(com.dornevik.mars.R.id.kol_header_view));
        mTitle = ((TextView) hasViews.internalFindViewById(com.dornevik.mars.R.id.article_title));
        mDate = ((TextView) hasViews.internalFindViewById(com.dornevik.mars.R.id.date));
        mReadNum = ((TextView) hasViews.internalFindViewById(com.dornevik.mars.R.id.read_num));
        mArticleContainer = ((LinearLayout) hasViews.internalFindViewById(com.dornevik.mars.R.id.article_content_container));
        // Runs after every lookup, so the full-width layout applies to the finished view.
        init();
    }

}
