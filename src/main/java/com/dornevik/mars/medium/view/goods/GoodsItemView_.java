/*
 * Subclass built on org.androidannotations that inflates item_goods into GoodsItemView and assigns
 * its cover, title and price fields through the view-change callback. The constructors register
 * this view with its private notifier. onFinishInflate inflates once and fires that notifier, and
 * onViewChanged then finds the children by id; unlike the grid cell, no init step follows. The
 * build factories call onFinishInflate directly, so instances created in code can be used as soon
 * as they are returned.
 */
package com.dornevik.mars.medium.view.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.goods.GoodsCoverView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsItemView_ extends GoodsItemView implements HasViews,
        OnViewChangedListener {

    /**
     * Set on the first inflation so that a second onFinishInflate call, from build and then from
     * an inflater, does not add the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GoodsItemView_(Context context) {
        super(context);
        init_();
    }

    public GoodsItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GoodsItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static GoodsItemView build(Context context) {
        GoodsItemView_ instance_ = new GoodsItemView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_goods, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier around the static registration call, then puts the
        // previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static GoodsItemView build(Context context, AttributeSet attrs) {
        GoodsItemView_ instance_ = new GoodsItemView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static GoodsItemView build(Context context, AttributeSet attrs,
                                      int defStyle) {
        GoodsItemView_ instance_ = new GoodsItemView_(context, attrs, defStyle);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mPic = hasViews.internalFindViewById(R.id.pic);
        mTitle = hasViews.internalFindViewById(R.id.title);
        mPrice = hasViews.internalFindViewById(R.id.price);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
