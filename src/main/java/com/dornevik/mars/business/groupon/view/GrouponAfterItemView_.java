/*
 * Inflates the item_groupon_after layout into this view and copies its child views into the fields
 * inherited from GrouponAfterItemView. The constructor registers the instance as a listener on its
 * own notifier. build then calls onFinishInflate, which inflates the layout and fires that
 * notifier, so onViewChanged looks up each child by id. Until onFinishInflate has run, every
 * inherited view field is still null.
 */
package com.dornevik.mars.business.groupon.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrouponAfterItemView_ extends GrouponAfterItemView implements HasViews, OnViewChangedListener {
    private boolean initialized;
    private final OnViewChangedNotifier onViewChangedNotifier_;

    public GrouponAfterItemView_(Context context) {
        super(context);
        this.initialized = false;
        this.onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public static GrouponAfterItemView build(Context context) {
        GrouponAfterItemView_ instance = new GrouponAfterItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // The flag makes inflation happen once, so a repeated onFinishInflate call does not add a
        // second copy of the layout.
        if (!this.initialized) {
            this.initialized = true;
            inflate(getContext(), R.layout.item_groupon_after, this);
            this.onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so registerOnViewChangedListener attaches to it, then
        // puts the previous notifier back so other views being set up keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Runs once, right after inflation; an id missing from the layout leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        this.coverView = (ImageView) hasViews.internalFindViewById(R.id.cover);
        this.titleView = (TagTextView) hasViews.internalFindViewById(R.id.title);
        this.stockView = (TextView) hasViews.internalFindViewById(R.id.tv_soldNum);
        this.priceView = (TextView) hasViews.internalFindViewById(R.id.tv_price);
        this.originalPriceView = (TextView) hasViews.internalFindViewById(R.id.tv_salePrice);
        this.remindButton = (TextView) hasViews.internalFindViewById(R.id.tv_buy);
        this.bgLayout = (FrameLayout) hasViews.internalFindViewById(R.id.fl_bg);
        this.contentLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_content);
    }
}
