/*
 * Subclass that inflates item_groupon_five_dfold into itself, binds each view field of
 * FiveGrouponItemView by id, and then applies the full-width layout. create is the way to get a
 * ready row in code, because nothing else triggers inflation for a view made without XML.
 */
package com.dornevik.mars.business.groupon.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FiveGrouponItemView_ extends FiveGrouponItemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate from inflating the layout again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

    public FiveGrouponItemView_(Context context) {
        super(context);
        init();
    }

    /**
     * Calls onFinishInflate directly, because a view built with new is never inflated from XML.
     * The returned row has all its view fields set.
     */
    public static FiveGrouponItemView create(Context context) {
        FiveGrouponItemView_ instance = new FiveGrouponItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.item_groupon_five_dfold, this);
            holder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers with this instance's notifier only, then restores the previous global notifier.
     */
    private void init() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(holder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        coverView = ((ImageView) hasViews.internalFindViewById(R.id.cover));
        titleView = ((TagTextView) hasViews.internalFindViewById(R.id.title));
        soldNumView = ((TextView) hasViews.internalFindViewById(R.id.tv_soldNum));
        saleProgressView = ((TextView) hasViews.internalFindViewById(R.id.tv_saleProgress));
        extraView = ((TextView) hasViews.internalFindViewById(R.id.tv_extra));
        salePriceView = ((TextView) hasViews.internalFindViewById(R.id.tv_salePrice));
        buyButton = ((TextView) hasViews.internalFindViewById(R.id.tv_buy));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progress_bar_h));
        topLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_top));
        contentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        // Runs after the lookups so that the width change applies to the freshly inflated row.
        adjustLayout();
    }

}
