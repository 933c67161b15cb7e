/*
 * Inflates the goods paragraph layout into itself, assigns the child views to the parent's fields
 * and calls init. The constructor registers this view with its own notifier. create() then calls
 * onFinishInflate, which inflates and notifies once, so the fields are set before any setParagraph
 * call.
 */
package com.dornevik.mars.business.found.article;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.youzan.yzimg.YzImgView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleGoodsParagraphView_
        extends ArticleGoodsParagraphView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a repeated onFinishInflate from inflating the layout twice.
     */
    private boolean viewInflated = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ArticleGoodsParagraphView_(Context context) {
        super(context);
        bindAnnotations();
    }

    public static ArticleGoodsParagraphView create(Context context) {
        ArticleGoodsParagraphView_ instance = new ArticleGoodsParagraphView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!viewInflated) {
            viewInflated = true;
            inflate(getContext(), R.layout.view_article_goods_paragraph, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Temporarily installs this instance's notifier as the current one, registers with it, then
     * restores the previous one. Registration therefore reaches only this view's notifier and
     * leaves any outer notifier in place.
     */
    private void bindAnnotations() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * This is an unchecked cast. A view of a different type fails with ClassCastException at the
     * assignment in onViewChanged.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gifCover = (YzImgView) hasViews.internalFindViewById(R.id.article_gif_cover);
        imageCover = (ImageView) hasViews.internalFindViewById(R.id.article_image_cover);
        goodsInfoLayout = hasViews.internalFindViewById(R.id.goods_info_layout);
        goodsTitle = (TextView) hasViews.internalFindViewById(R.id.goods_title);
        goodsPrice = (TextView) hasViews.internalFindViewById(R.id.goods_price);
        salePrice = (TextView) hasViews.internalFindViewById(R.id.goods_salePrice);
        buyButton = (TextView) hasViews.internalFindViewById(R.id.tv_buy);
        init();
    }

}
