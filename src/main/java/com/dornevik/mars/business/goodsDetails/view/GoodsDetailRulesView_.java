/*
 * Concrete rules view that inflates its layout into itself, binds rulesText and then calls
 * setupViews. The constructor registers with its own notifier, and createView starts the inflation
 * that triggers onViewChanged.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsDetailRulesView_ extends GoodsDetailRulesView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs more than once.
     */
    private boolean inflated = false;

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public GoodsDetailRulesView_(Context context) {
        super(context);
        setupNotifier();
    }

    public static GoodsDetailRulesView createView(Context context) {
        GoodsDetailRulesView_ view =
                new GoodsDetailRulesView_(context);
        // Inflation is started here because no XML inflater calls it for a view built in code.
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.item_goods_details_rules, this);
            notifier.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void setupNotifier() {
        // Installs this instance's notifier just long enough for the static registration, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rulesText = (TextView) hasViews.internalFindViewById(R.id.tv_rules);
        // Called after rulesText is assigned, since setupViews sets a click listener on it.
        setupViews();
    }
}
