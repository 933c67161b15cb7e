/*
 * Inflates view_kol_cover into KOLCoverView, assigns its seven view fields by id and then runs
 * init. Each constructor registers the instance on its own OnViewChangedNotifier. onFinishInflate
 * inflates and notifies only once, guarded by alreadyInflated_. The build methods create the view
 * in code and call onFinishInflate themselves, so the same binding happens without an inflater.
 */
package com.dornevik.mars.business.found.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class KOLCoverView_
    extends KOLCoverView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so later calls skip inflating and rebinding but still
     * reach the parent's onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public KOLCoverView_(Context context) {
        super(context);
        init_();
    }

    public KOLCoverView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public KOLCoverView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static KOLCoverView build(Context context) {
        KOLCoverView_ instance = new KOLCoverView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_kol_cover, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers against this instance's notifier only, then restores the previous static
        // notifier so other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: onViewChanged relies on each id naming a view of the type it casts to.
        return ((T)(findViewById(id)));
    }

    public static KOLCoverView build(Context context, AttributeSet attrs) {
        KOLCoverView_ instance = new KOLCoverView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static KOLCoverView build(Context context, AttributeSet attrs, int defStyle) {
        KOLCoverView_ instance = new KOLCoverView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mMainLayout is kept as a plain View, so no cast is needed.
        mMainLayout = hasViews.internalFindViewById(R.id.main_layout);
        mAvatar = ((ImageView) hasViews.internalFindViewById(R.id.kol_avatar));
        mKolName = ((TextView) hasViews.internalFindViewById(R.id.kol_name));
        mSlogan = ((TextView) hasViews.internalFindViewById(R.id.kol_slogan));
        mBtnFollow = ((TextView) hasViews.internalFindViewById(R.id.btn_follow));
        mArticleNum = ((TextView) hasViews.internalFindViewById(R.id.article_num));
        mCoverView = ((ImageView) hasViews.internalFindViewById(R.id.cover_view));
        // init runs last, after every field has been assigned, and sets this view's width to
        // MATCH_PARENT.
        init();
    }

}
