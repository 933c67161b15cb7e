/*
 * Builds a GrouponAllItemView by inflating item_groupon_all into it and binding the cover, title,
 * price, sold-count and title-card views to the parent's fields. The constructor registers this
 * instance with a private notifier. build calls onFinishInflate, which inflates the layout and
 * triggers onViewChanged, so showGoods works only after build has returned.
 */
package com.dornevik.mars.business.groupon.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrouponAllItemView_ extends GrouponAllItemView implements HasViews, OnViewChangedListener {
    private boolean initialized;
    private final OnViewChangedNotifier onViewChangedNotifier_;

    public GrouponAllItemView_(Context context) {
        super(context);
        this.initialized = false;
        this.onViewChangedNotifier_ = new OnViewChangedNotifier();
        init_();
    }

    public static GrouponAllItemView build(Context context) {
        GrouponAllItemView_ instance = new GrouponAllItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // Guards against inflating the layout twice if onFinishInflate is called again; super
        // still runs on every call.
        if (!this.initialized) {
            this.initialized = true;
            inflate(getContext(), R.layout.item_groupon_all, this);
            this.onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is static state shared by all views, so it is swapped in only for the
        // registration and then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked; a wrong target type fails only where the result is assigned.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        this.cover = (ImageView) hasViews.internalFindViewById(R.id.cover);
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.title);
        this.priceView = (TextView) hasViews.internalFindViewById(R.id.tv_price);
        this.soldNumView = (TextView) hasViews.internalFindViewById(R.id.tv_soldNum);
        // titleCard gets the same click handling as cover in showGoods, so a null here would make
        // showGoods throw.
        this.titleCard = (CardView) hasViews.internalFindViewById(R.id.title_card);
    }
}
