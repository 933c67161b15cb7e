/*
 * Inflates view_login_hint into LoginHintView, binds the hint text view and routes the login
 * button's clicks to onClickBtnLogin. Each constructor registers the instance as a listener on its
 * own OnViewChangedNotifier. onFinishInflate inflates the layout once and notifies, and the
 * notifier calls onViewChanged, which does the binding. Views made in code should come from the
 * build factories, which call onFinishInflate themselves; views inflated from XML get that call
 * from the framework, and until then hint is null.
 */
package com.dornevik.mars.business.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginHintView_ extends LoginHintView
        implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LoginHintView_(Context context) {
        super(context);
        init_();
    }

    public LoginHintView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LoginHintView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static LoginHintView build(Context context) {
        LoginHintView_ instance = new LoginHintView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice when onFinishInflate runs more than
        // once; the superclass call still runs every time.
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_login_hint, this);
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this view's notifier just for the registration call makes the listener land
        // on onViewChangedNotifier_, and the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked, so a view of the wrong type fails at the caller's assignment; a
     * missing id yields null.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static LoginHintView build(Context context, AttributeSet attrs) {
        LoginHintView_ instance = new LoginHintView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static LoginHintView build(Context context, AttributeSet attrs, int defStyleAttr) {
        LoginHintView_ instance = new LoginHintView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        this.hint = ((TextView) hasViews.internalFindViewById(R.id.hint_text));
        // A layout without btn_login simply gets no click handler.
        View view_btn_login = hasViews.internalFindViewById(R.id.btn_login);
        if (view_btn_login != null) {
            view_btn_login.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    // The click goes through the enclosing instance so it reaches onClickBtnLogin
                    // on this view.
                    LoginHintView_.this.onClickBtnLogin();
                }
            });
        }
    }
}
