/*
 * Supplies CateItemView's children by inflating view_cate_item into itself and binding the title
 * and icon views to titleView and mIcon. Each constructor hooks the instance into its own
 * OnViewChangedNotifier. onFinishInflate inflates once and fires that notifier, which lands in
 * onViewChanged. Unlike the article card, no extra setup runs after the lookup.
 */
package com.dornevik.mars.business.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CateItemView_ extends CateItemView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CateItemView_(Context context) {
        super(context);
        init_();
    }

    public CateItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CateItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Framework inflation calls onFinishInflate only for views declared in XML, so a view created
     * here calls it directly. The returned view already has both fields set and is ready for
     * bindData.
     */
    public static CateItemView build(Context context) {
        CateItemView_ instance = new CateItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guarded by alreadyInflated_, so a repeated call adds no duplicate children and does no
        // second lookup.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_cate_item, this);
            onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration targets the current notifier. This instance's own notifier is
        // made current for that single call, and the earlier notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static CateItemView build(Context context, AttributeSet attrs) {
        CateItemView_ instance = new CateItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CateItemView build(Context context, AttributeSet attrs, int defStyle) {
        CateItemView_ instance = new CateItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = (TextView) hasViews.internalFindViewById(R.id.title);
        mIcon = (ImageView) hasViews.internalFindViewById(R.id.icon);
    }
}
