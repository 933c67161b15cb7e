/*
 * Inflates the title layout into the view and wires its children into GoodsDetailTitleView's
 * fields. build creates the view and calls onFinishInflate directly, since a view made in code
 * gets no framework inflate callback. The first call inflates item_goods_details_title and
 * notifies this view's own notifier, whose onViewChanged looks up each child and attaches the
 * share click. The constructor registers the view on that notifier by swapping it in as the
 * current one and then restoring the previous one.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsDetailTitleView_
        extends GoodsDetailTitleView
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set on the first inflate, so that repeated onFinishInflate calls leave the children in
     * place.
     */
    private boolean alreadyInflated_ = false;

    public GoodsDetailTitleView_(Context context) {
        super(context);
        init_();
    }

    public static GoodsDetailTitleView build(Context context) {
        GoodsDetailTitleView_ instance = new GoodsDetailTitleView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_goods_details_title, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        // The cast is unchecked, so a mismatched view type fails at the caller's cast.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleText = (TextView) hasViews.internalFindViewById(R.id.tv_title);
        sellPointText = (TextView) hasViews.internalFindViewById(R.id.tv_des);
        shareButton = (TextView) hasViews.internalFindViewById(R.id.tv_share);
        priceText = (TextView) hasViews.internalFindViewById(R.id.tv_price);
        originPriceText = (TextView) hasViews.internalFindViewById(R.id.tv_origin_price);
        memberLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_members);
        spotlightMemberText = (TextView) hasViews.internalFindViewById(R.id.tv_spotlight_member);
        memberTagImage = (ImageView) hasViews.internalFindViewById(R.id.tv_member_tag);
        saveText = (TextView) hasViews.internalFindViewById(R.id.tv_difference);
        originPriceLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_origin_price);
        priceLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_price);
        crossBorderTaxText = (TextView) hasViews.internalFindViewById(R.id.tv_hai_tao);
        // The share button exists only if the layout has tv_share; a tap calls share, which has
        // its own double-tap guard.
        if (shareButton != null) {
            shareButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    share();
                }
            });
        }
    }

}
