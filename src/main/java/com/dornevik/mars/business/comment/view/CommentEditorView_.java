/*
 * Subclass that inflates view_comment_editor into itself once, then finds the send button and
 * input layout, hooks the button's click to onClick and calls init. Each constructor registers
 * this instance on its own notifier, with the global notifier swapped in and then restored.
 * onFinishInflate does the inflation and fires the notifier. The static build methods call
 * onFinishInflate themselves, because a view constructed in code does not get that callback from
 * an XML inflater.
 */
package com.dornevik.mars.business.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.dornevik.mars.R;
import com.youzan.mobile.zaninput.ZanInputLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentEditorView_
        extends CommentEditorView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice if onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CommentEditorView_(Context context) {
        super(context);
        init_();
    }

    public CommentEditorView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CommentEditorView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static CommentEditorView build(Context context) {
        CommentEditorView_ instance = new CommentEditorView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // onViewChanged, and therefore init, runs only on this first pass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_comment_editor, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static CommentEditorView build(Context context, AttributeSet attrs) {
        CommentEditorView_ instance = new CommentEditorView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CommentEditorView build(Context context, AttributeSet attrs, int defStyle) {
        CommentEditorView_ instance = new CommentEditorView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through findViewById on this view, so both ids must exist in the inflated
        // layout. A missing button simply gets no click listener.
        mBtnSend = (Button) hasViews.internalFindViewById(R.id.btn_send);
        mZanInputLayout = (ZanInputLayout) hasViews.internalFindViewById(R.id.input_layout);
        if (mBtnSend != null) {
            mBtnSend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentEditorView_.this.onClick();
                }
            });
        }
        // Called last, so init sees mBtnSend and mZanInputLayout already assigned.
        init();
    }
}
