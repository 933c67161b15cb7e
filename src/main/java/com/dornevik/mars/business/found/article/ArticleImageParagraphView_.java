/*
 * Inflates the image paragraph layout into itself on the first onFinishInflate, assigns
 * imageLayout, gifCover and imageCover, then calls init. create() does this before returning, so
 * setParagraph finds gifCover set and doesn't drop its argument.
 */
package com.dornevik.mars.business.found.article;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dornevik.mars.R;
import com.youzan.yzimg.YzImgView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleImageParagraphView_
        extends ArticleImageParagraphView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a repeated onFinishInflate from inflating the layout again.
     */
    private boolean viewInflated = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ArticleImageParagraphView_(Context context) {
        super(context);
        bindAnnotations();
    }

    public static ArticleImageParagraphView create(Context context) {
        ArticleImageParagraphView_ instance = new ArticleImageParagraphView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!viewInflated) {
            viewInflated = true;
            inflate(getContext(), R.layout.view_article_image_paragraph, this);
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
     * This is an unchecked cast; a mismatched view type fails at the assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageLayout = hasViews.internalFindViewById(R.id.image_layout);
        gifCover = (YzImgView) hasViews.internalFindViewById(R.id.article_gif_cover);
        imageCover = (ImageView) hasViews.internalFindViewById(R.id.article_image_cover);
        init();
    }

}
