/*
 * Inflates view_search_empty into a SearchListEmptyView and binds hint_text and title to its two
 * text fields. Each constructor registers the instance on its private OnViewChangedNotifier. The
 * first onFinishInflate call inflates the layout and fires that notifier, which calls
 * onViewChanged to assign the fields. Create the panel through build or from XML so the fields
 * exist before setHint or setTitle.
 */
package com.dornevik.mars.business.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchListEmptyView_ extends SearchListEmptyView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchListEmptyView_(Context context) {
        super(context);
        init_();
    }

    public SearchListEmptyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SearchListEmptyView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Code-created views miss the framework's onFinishInflate call, so build makes that call
     * itself and returns a panel whose text views are already bound.
     */
    public static SearchListEmptyView build(Context context) {
        SearchListEmptyView_ instance = new SearchListEmptyView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // alreadyInflated_ makes inflation happen at most once per instance.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_search_empty, this);
            onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier it displaced. Putting that one back after
        // registering keeps the change local to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; the caller's own cast decides the view type it expects.
        return (T) findViewById(id);
    }

    public static SearchListEmptyView build(Context context, AttributeSet attrs) {
        SearchListEmptyView_ instance = new SearchListEmptyView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SearchListEmptyView build(Context context, AttributeSet attrs, int defStyle) {
        SearchListEmptyView_ instance = new SearchListEmptyView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mHintTextView = (TextView) hasViews.internalFindViewById(R.id.hint_text);
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.title);
    }
}
