/*
 * Attaches the SKU view to its layout. On the first onFinishInflate it inflates
 * item_goods_details_sku into itself, then its notifier calls onViewChanged, which looks up the
 * child views into the parent's fields and runs afterViewsBound. Each constructor registers the
 * view as a listener on its own notifier, so the lookup runs only after inflation.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsDetailSkuView_
        extends GoodsDetailSkuView
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards against inflating the layout a second time if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    public GoodsDetailSkuView_(Context context) {
        super(context);
        init_();
    }

    public GoodsDetailSkuView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GoodsDetailSkuView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        // Swaps in this view's notifier so that the registration lands on it, then restores
        // whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_goods_details_sku, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        // The cast is unchecked, so a view of a different type fails with ClassCastException at
        // the caller's cast.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null, and bind null-checks only
        // imageLayout.
        skuText = (TextView) hasViews.internalFindViewById(R.id.tv_sku);
        stockText = (TextView) hasViews.internalFindViewById(R.id.tv_num);
        skuLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_sku);
        imageLayout = (FlexboxLayout) hasViews.internalFindViewById(R.id.ll_sku_img);
        statusText = (TextView) hasViews.internalFindViewById(R.id.tv_selected);
        countText = (TextView) hasViews.internalFindViewById(R.id.tv_selected_num);
        afterViewsBound();
    }

}
