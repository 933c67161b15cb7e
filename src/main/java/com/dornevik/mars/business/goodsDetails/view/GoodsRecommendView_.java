/*
 * Subclass of GoodsRecommendView that inflates the goods card layout, binds its nine child view
 * fields, and then calls init. Instances come from build, which constructs the view and then calls
 * onFinishInflate so the layout is inflated and the fields are bound at once. The constructor only
 * registers this view with its own notifier. The alreadyInflated flag ensures the layout is
 * inflated a single time even if onFinishInflate runs again.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.goods.GoodsCoverView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsRecommendView_ extends GoodsRecommendView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated;

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public GoodsRecommendView_(Context context) {
        super(context);
        alreadyInflated = false;
        registerInjector();
    }

    /**
     * The bare constructor leaves every view field null; callers must use build, which inflates
     * the layout before the view is returned.
     */
    public static GoodsRecommendView build(final Context context) {
        final GoodsRecommendView_ instance = new GoodsRecommendView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Repeated onFinishInflate calls skip inflating, so no duplicate children are added.
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.item_goods, this);
            onViewChangedNotifier.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void registerInjector() {
        // The static current notifier is replaced only while this listener registers, and is then
        // restored, so other views being built keep their own notifier.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        goodsCover = (GoodsCoverView) hasViews.internalFindViewById(R.id.pic);
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.title);
        tvPrice = (TextView) hasViews.internalFindViewById(R.id.price);
        tvSellNum = (TextView) hasViews.internalFindViewById(R.id.sell_num);
        tvViewedShop = (TextView) hasViews.internalFindViewById(R.id.tvViewedShop);
        vDot = hasViews.internalFindViewById(R.id.vDot);
        tvTag = (TextView) hasViews.internalFindViewById(R.id.tvTag);
        llVip = (LinearLayout) hasViews.internalFindViewById(R.id.ll_vip);
        tvVipPrice = (TextView) hasViews.internalFindViewById(R.id.tv_vip_price);
        // Runs after goodsCover is assigned, because init sizes the cover.
        init();
    }
}
