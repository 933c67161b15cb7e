/*
 * A subclass of GoToHomeEmptyView that inflates R.layout.view_goto_home into itself, then stores
 * the hint text view in mHintView and routes clicks on the go-home button to onClickBtnGoHome.
 * Each constructor registers the instance as a listener on its own notifier. The first
 * onFinishInflate inflates the layout and fires that notifier, which runs onViewChanged to do the
 * binding. The static build methods are for creating the view in code: they construct it and call
 * onFinishInflate themselves.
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

public final class GoToHomeEmptyView_
    extends GoToHomeEmptyView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the inflate-and-bind step so a repeated onFinishInflate call does not inflate the
     * layout a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GoToHomeEmptyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GoToHomeEmptyView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public GoToHomeEmptyView_(Context context) {
        super(context);
        init_();
    }

    public static GoToHomeEmptyView build(Context context) {
        GoToHomeEmptyView_ instance = new GoToHomeEmptyView_(context);
        // A view created in code never gets the onFinishInflate call that XML inflation makes, so
        // build calls it to inflate and bind before returning.
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children to this view, and the
            // lookups in onViewChanged depend on that.
            inflate(getContext(), R.layout.view_goto_home, this);
            // Must follow inflate, because onViewChanged looks up children that exist only after
            // inflation.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier it displaces, so registration lands on this
        // instance's notifier and the previous static notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    public static GoToHomeEmptyView build(Context context, AttributeSet attrs) {
        GoToHomeEmptyView_ instance = new GoToHomeEmptyView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GoToHomeEmptyView build(Context context, AttributeSet attrs, int defStyle) {
        GoToHomeEmptyView_ instance = new GoToHomeEmptyView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        // Set to null if the layout has no hint_text view.
        mHintView = ((TextView) hasViews.internalFindViewById(R.id.hint_text));
        View view_btn_go_home = hasViews.internalFindViewById(R.id.btn_go_home);
        // The click handler is attached only when the layout contains the button.
        if (view_btn_go_home!= null) {
            view_btn_go_home.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    // Forwards the click to the handler declared in the superclass.
                    GoToHomeEmptyView_.this.onClickBtnGoHome();
                }

            }
            );
        }
    }

}
