/*
 * Binds KOLItemView to its layout through the AndroidAnnotations view-change notifier. Each
 * constructor registers this view with its own notifier; the first onFinishInflate inflates
 * item_kol_view into the view and fires the notifier, so onViewChanged assigns the child views and
 * then calls init. The build methods construct the view and run onFinishInflate at once, for views
 * made in code rather than from XML.
 */
package com.dornevik.mars.business.found.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KOLItemView_
        extends KOLItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a second onFinishInflate call from adding the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public KOLItemView_(Context context) {
        super(context);
        init_();
    }

    public KOLItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public KOLItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static KOLItemView build(Context context) {
        KOLItemView_ instance = new KOLItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_kol_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The view's own notifier is made current only while registering, then the previous one is
        // put back, so the listener lands on this view's notifier alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // Unchecked cast; the caller's cast decides the view type.
        return (T) findViewById(id);
    }

    public static KOLItemView build(Context context, AttributeSet attrs) {
        KOLItemView_ instance = new KOLItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static KOLItemView build(Context context, AttributeSet attrs, int defStyle) {
        KOLItemView_ instance = new KOLItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout, and bindData would then
        // throw on that field.
        mKolAvatar = (ImageView) hasViews.internalFindViewById(R.id.kol_avatar);
        nickIntroduction = (TextView) hasViews.internalFindViewById(R.id.nick_introduction);
        mNickName = (TextView) hasViews.internalFindViewById(R.id.nick_name);
        mBtnFollow = (TextView) hasViews.internalFindViewById(R.id.btn_follow);
        mArticleLayout = (LinearLayout) hasViews.internalFindViewById(R.id.article_layout);
        // init runs last, once every field is assigned.
        init();
    }

}
