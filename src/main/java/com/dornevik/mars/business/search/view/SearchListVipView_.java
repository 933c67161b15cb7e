/*
 * Inflates item_vip_banner into a SearchListVipView, binds iv_vip to mHintTextView and then calls
 * the parent's init to set the widths. Each constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate inflates once and fires that notifier, which runs
 * onViewChanged.
 */
package com.dornevik.mars.business.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchListVipView_ extends SearchListVipView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchListVipView_(Context context) {
        super(context);
        init_();
    }

    public SearchListVipView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SearchListVipView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * No LayoutInflater calls onFinishInflate for a view made in code, so build does it itself.
     * The banner it returns already has its image bound and its widths applied.
     */
    public static SearchListVipView build(Context context) {
        SearchListVipView_ instance = new SearchListVipView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a repeated onFinishInflate from inflating item_vip_banner a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_vip_banner, this);
            onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration applies to the current notifier, so this instance's notifier is made
        // current for that one call and the earlier notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static SearchListVipView build(Context context, AttributeSet attrs) {
        SearchListVipView_ instance = new SearchListVipView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SearchListVipView build(Context context, AttributeSet attrs, int defStyle) {
        SearchListVipView_ instance = new SearchListVipView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mHintTextView = (ImageView) hasViews.internalFindViewById(R.id.iv_vip);
        // init uses mHintTextView, so it runs only after the lookup above.
        init();
    }
}
