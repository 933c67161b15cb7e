/*
 * A concrete SubCommentItemView that inflates item_subcomment_view into itself and finds mReply
 * and mDate by id. Each constructor registers the instance with its own notifier. The first
 * onFinishInflate inflates the layout and fires that notifier, which calls onViewChanged.
 * CommentItemView creates rows through build(Context), so both fields are set before it calls
 * setSimpleTime and bind.
 */
package com.dornevik.mars.business.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.youzan.mobile.zaninput.ZanInputTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubCommentItemView_
        extends SubCommentItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when onFinishInflate is reached both from build and from the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SubCommentItemView_(Context context) {
        super(context);
        init_();
    }

    public SubCommentItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SubCommentItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Calls onFinishInflate itself, since a view created in code does not get that callback;
     * without it, the layout and fields would stay empty.
     */
    public static SubCommentItemView build(Context context) {
        SubCommentItemView_ instance = new SubCommentItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_subcomment_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Points the static registration at this instance's notifier for the duration of one call,
        // then puts the earlier notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static SubCommentItemView build(Context context, AttributeSet attrs) {
        SubCommentItemView_ instance = new SubCommentItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SubCommentItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SubCommentItemView_ instance = new SubCommentItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Called once after the first inflation, and an id the layout lacks leaves the matching
        // field null.
        mReply = ((ZanInputTextView) hasViews.internalFindViewById(R.id.reply));
        mDate = ((TextView) hasViews.internalFindViewById(R.id.date));
    }
}
