/*
 * Subclass built on org.androidannotations that inflates item_grid_goods into GoodsGridBlockView
 * and fills in its view fields. Each constructor registers this object as a listener on its own
 * OnViewChangedNotifier. onFinishInflate inflates the layout once and fires that notifier, which
 * calls onViewChanged to look up the title, price and cover views and then run init. The static
 * build methods call onFinishInflate themselves, so instances created in code are ready when they
 * are returned.
 */
package com.dornevik.mars.medium.view.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsGridBlockView_ extends GoodsGridBlockView implements
        HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when onFinishInflate is called both by build and by a layout
     * inflater.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GoodsGridBlockView_(Context context) {
        super(context);
        init_();
    }

    public GoodsGridBlockView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GoodsGridBlockView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static GoodsGridBlockView build(Context context) {
        GoodsGridBlockView_ instance_ = new GoodsGridBlockView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_grid_goods, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one for the static registration call, then
        // restores the previous notifier so other views' registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static GoodsGridBlockView build(Context context, AttributeSet attrs) {
        GoodsGridBlockView_ instance_ = new GoodsGridBlockView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static GoodsGridBlockView build(Context context, AttributeSet attrs,
                                           int defStyle) {
        GoodsGridBlockView_ instance_ = new GoodsGridBlockView_(context, attrs, defStyle);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTitle = hasViews.internalFindViewById(R.id.title);
        mPrice = hasViews.internalFindViewById(R.id.price);
        mCover = hasViews.internalFindViewById(R.id.pic);
        {
            // Runs only after all three fields are assigned, because init reads mCover.
            init();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
