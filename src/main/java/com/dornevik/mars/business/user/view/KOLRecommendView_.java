/*
 * Gives KOLRecommendView its layout and binds mRecommendContainer. Each constructor registers the
 * instance as a listener on its own OnViewChangedNotifier. onFinishInflate then inflates
 * view_kol_recommend into the view once and notifies, and the notifier calls onViewChanged to look
 * up the container. Views made in code should come from the build factories, which call
 * onFinishInflate themselves, while views inflated from XML get that call from the framework.
 */
package com.dornevik.mars.business.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KOLRecommendView_ extends KOLRecommendView
        implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public KOLRecommendView_(Context context) {
        super(context);
        init_();
    }

    public KOLRecommendView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public KOLRecommendView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static KOLRecommendView build(Context context) {
        KOLRecommendView_ instance = new KOLRecommendView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice when onFinishInflate runs more than
        // once; the superclass call still runs every time.
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_kol_recommend, this);
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this view's notifier just for the registration call makes the listener land
        // on onViewChangedNotifier_, and the previous notifier is then restored for whoever was
        // using it.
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

    public static KOLRecommendView build(Context context, AttributeSet attrs) {
        KOLRecommendView_ instance = new KOLRecommendView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static KOLRecommendView build(Context context, AttributeSet attrs, int defStyleAttr) {
        KOLRecommendView_ instance = new KOLRecommendView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        // If the layout lacks recommend_container, the field stays null and setType never loads.
        this.mRecommendContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.recommend_container));
    }
}
