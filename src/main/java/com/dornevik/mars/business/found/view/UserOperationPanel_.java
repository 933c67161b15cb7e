/*
 * Gives UserOperationPanel its layout and click wiring through the AndroidAnnotations view-change
 * notifier. Constructors register the view with its own notifier; the first onFinishInflate
 * inflates view_user_operation_panel into it and fires that notifier. onViewChanged then assigns
 * btnComment, attaches click listeners that call the panel's onClickBtn methods, and calls init.
 * The build methods create and inflate in one step for panels made in code.
 */
package com.dornevik.mars.business.found.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserOperationPanel_
        extends UserOperationPanel
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a second onFinishInflate from adding the layout twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public UserOperationPanel_(Context context) {
        super(context);
        init_();
    }

    public UserOperationPanel_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public UserOperationPanel_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static UserOperationPanel build(Context context) {
        UserOperationPanel_ instance = new UserOperationPanel_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_user_operation_panel, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this view's notifier is swapped
        // in for the call and the previous one restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // Unchecked cast; the caller chooses the view type.
        return (T) findViewById(id);
    }

    public static UserOperationPanel build(Context context, AttributeSet attrs) {
        UserOperationPanel_ instance = new UserOperationPanel_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static UserOperationPanel build(Context context, AttributeSet attrs, int defStyle) {
        UserOperationPanel_ instance = new UserOperationPanel_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only btnComment is kept in a field because setBtnComment later changes its text; the
        // other two views are needed just for their listeners.
        btnComment = (TextView) hasViews.internalFindViewById(R.id.btn_comment);
        // The view with id tv_buy drives onClickBtnCollect, which the listener reports as
        // onClickedToBuy.
        View view_btn_collect = hasViews.internalFindViewById(R.id.tv_buy);
        View view_btn_share = hasViews.internalFindViewById(R.id.btn_share);
        // An id missing from the layout yields null, so that control just gets no listener instead
        // of throwing.
        if (view_btn_collect != null) {
            view_btn_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickBtnCollect();
                }
            });
        }
        if (view_btn_share != null) {
            view_btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickBtnShare();
                }
            });
        }
        if (btnComment != null) {
            btnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickBtnComment();
                }
            });
        }
        init();
    }

}
