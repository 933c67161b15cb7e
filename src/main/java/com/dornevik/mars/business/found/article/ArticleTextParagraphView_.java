/*
 * Inflates the text paragraph layout into itself on the first onFinishInflate, assigns contentText
 * and calls refreshText. create() does this before returning, so a later setParagraph finds
 * contentText set and shows the content.
 */
package com.dornevik.mars.business.found.article;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleTextParagraphView_
        extends ArticleTextParagraphView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a repeated onFinishInflate from inflating the layout again.
     */
    private boolean viewInflated = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ArticleTextParagraphView_(Context context) {
        super(context);
        bindAnnotations();
    }

    public static ArticleTextParagraphView create(Context context) {
        ArticleTextParagraphView_ instance = new ArticleTextParagraphView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!viewInflated) {
            viewInflated = true;
            inflate(getContext(), R.layout.view_article_text_paragraph, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this view only with its own notifier by swapping it in and then restoring
     * whichever notifier was current.
     */
    private void bindAnnotations() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * This is an unchecked cast; a non-TextView at that id fails at the assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contentText = (TextView) hasViews.internalFindViewById(R.id.content);
        refreshText();
    }

}
