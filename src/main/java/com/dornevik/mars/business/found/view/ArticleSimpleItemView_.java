/*
 * Supplies the layout for ArticleSimpleItemView and assigns its view fields. Each constructor
 * registers the instance on its own OnViewChangedNotifier. onFinishInflate then inflates
 * view_article_item_simple into this frame once and fires that notifier, which calls onViewChanged
 * to look up cover, title and author. The static build methods create the view in code and call
 * onFinishInflate themselves, because no layout inflater will do it for them.
 */
package com.dornevik.mars.business.found.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleSimpleItemView_
    extends ArticleSimpleItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice if onFinishInflate is reached both from build and
     * from the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ArticleSimpleItemView_(Context context) {
        super(context);
        init_();
    }

    public ArticleSimpleItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ArticleSimpleItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ArticleSimpleItemView build(Context context) {
        ArticleSimpleItemView_ instance = new ArticleSimpleItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_article_item_simple, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so that registerOnViewChangedListener attaches to it,
        // then restores the previous static notifier so other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: each id must name a view of the type the caller casts to, or a
        // ClassCastException follows.
        return ((T)(findViewById(id)));
    }

    public static ArticleSimpleItemView build(Context context, AttributeSet attrs) {
        ArticleSimpleItemView_ instance = new ArticleSimpleItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ArticleSimpleItemView build(Context context, AttributeSet attrs, int defStyle) {
        ArticleSimpleItemView_ instance = new ArticleSimpleItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from notifyViewChanged after the layout is inflated; until then the three fields
        // are null.
        mCover = ((ImageView) hasViews.internalFindViewById(R.id.cover));
        mTitle = ((TextView) hasViews.internalFindViewById(R.id.title));
        mAuthor = ((TextView) hasViews.internalFindViewById(R.id.author));
    }

}
