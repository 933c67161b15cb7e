/*
 * Builds a HeaderDividerView whose children come from the view_header_divider layout, then makes
 * it vertical through init. Each constructor registers the instance on its own
 * OnViewChangedNotifier. onFinishInflate inflates the layout once and fires that notifier, which
 * calls back onViewChanged and so init. The static build methods construct the view and call
 * onFinishInflate themselves, because a view created in code gets no inflation callback from the
 * framework.
 */
package com.dornevik.mars.business.user.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeaderDividerView_
    extends HeaderDividerView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the layout is inflated and init runs only on the first call; later
     * calls go straight to the superclass.
     */
    private boolean alreadyInflated = false;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public HeaderDividerView_(Context context) {
        super(context);
        initViewHelpers();
    }

    public HeaderDividerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewHelpers();
    }

    public HeaderDividerView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewHelpers();
    }

    public static HeaderDividerView build(Context context) {
        HeaderDividerView_ hilt_ = (new HeaderDividerView_(context));
        hilt_.onFinishInflate();
        return hilt_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.view_header_divider, this);
            viewChangedNotifier.notifyViewChanged(((HasViews) this));
        }
        super.onFinishInflate();
    }

    private void initViewHelpers() {
        // Registration lands on whichever notifier is current, so this view's notifier is swapped
        // in for the call and the previous one is put back, leaving an enclosing view's notifier
        // as it was.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static HeaderDividerView build(Context context, AttributeSet attrs) {
        HeaderDividerView_ hilt_ = (new HeaderDividerView_(context, attrs));
        hilt_.onFinishInflate();
        return hilt_;
    }

    public static HeaderDividerView build(Context context, AttributeSet attrs, int defStyleAttr) {
        HeaderDividerView_ hilt_ = (new HeaderDividerView_(context, attrs, defStyleAttr));
        hilt_.onFinishInflate();
        return hilt_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

}
