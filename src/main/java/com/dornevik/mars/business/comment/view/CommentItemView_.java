/*
 * A concrete CommentItemView that inflates item_comment_view into itself and then finds its six
 * view fields by id. Each constructor registers the instance with its own notifier. The first
 * onFinishInflate inflates the layout and fires that notifier, which calls onViewChanged.
 * Instances should come from the build methods or from XML inflation so that the fields are set
 * before bindData runs.
 */
package com.dornevik.mars.business.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentItemView_
        extends CommentItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CommentItemView_(Context context) {
        super(context);
        init_();
    }

    public CommentItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CommentItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Calls onFinishInflate directly because a view constructed in code never receives that
     * callback from the framework.
     */
    public static CommentItemView build(Context context) {
        CommentItemView_ instance = new CommentItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_comment_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static register call attaches to it, then
        // restores the previous notifier so other views being built are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static CommentItemView build(Context context, AttributeSet attrs) {
        CommentItemView_ instance = new CommentItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CommentItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        CommentItemView_ instance = new CommentItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once, right after the first inflation. Each cast assumes the layout gives that id
        // this view type, and an id the layout lacks leaves the field null.
        mUserAvatar = ((ImageView) hasViews.internalFindViewById(R.id.user_avatar));
        mUserName = ((TextView) hasViews.internalFindViewById(R.id.user_name));
        mContent = ((TextView) hasViews.internalFindViewById(R.id.content));
        date = ((TextView) hasViews.internalFindViewById(R.id.date));
        mBtnPraise = ((TextView) hasViews.internalFindViewById(R.id.btn_praise));
        mSubCommentsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.sub_comments_container));
    }
}
