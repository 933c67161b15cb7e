/*
 * Builds KOLHeaderView from the view_kol_header layout and connects its children. The constructors
 * register the instance with a private OnViewChangedNotifier. The first onFinishInflate inflates
 * the layout into the view and fires that notifier, which calls onViewChanged. That method fills
 * the parent's public view fields and attaches the follow, back and setting click handlers. Each
 * static build method calls onFinishInflate itself, so the returned view has its children before
 * any bind call.
 */
package com.dornevik.mars.business.found.view;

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

public final class KOLHeaderView_ extends KOLHeaderView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so later calls skip inflating and notifying again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public KOLHeaderView_(Context context) {
        super(context);
        init_();
    }

    public KOLHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public KOLHeaderView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static KOLHeaderView build(Context context) {
        KOLHeaderView_ instance = new KOLHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children must exist before notifyViewChanged, because onViewChanged finds them
            // by id; super.onFinishInflate runs whether or not this branch did.
            inflate(getContext(), R.layout.view_kol_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's own while registering, then
        // put back, so the listener lands on this notifier and any outer one is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static KOLHeaderView build(Context context, AttributeSet attrs) {
        KOLHeaderView_ instance = new KOLHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static KOLHeaderView build(Context context, AttributeSet attrs, int defStyleAttr) {
        KOLHeaderView_ instance = new KOLHeaderView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mKolAvatar = (ImageView) hasViews.internalFindViewById(R.id.kol_avatar);
        mTitle = (TextView) hasViews.internalFindViewById(R.id.title);
        mDesc = (TextView) hasViews.internalFindViewById(R.id.description);
        mBtnFollow = (TextView) hasViews.internalFindViewById(R.id.btn_follow);
        mShadowView = hasViews.internalFindViewById(R.id.shadow);
        ivBack = (ImageView) hasViews.internalFindViewById(R.id.iv_back);
        ivSetting = (ImageView) hasViews.internalFindViewById(R.id.iv_setting);
        llHeader = (LinearLayout) hasViews.internalFindViewById(R.id.ll_header);
        {
            // The follow click is bound to the btn_follow_layout container, not the btn_follow
            // text, so the whole area triggers onClickFollowed.
            View view = hasViews.internalFindViewById(R.id.btn_follow_layout);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KOLHeaderView_.this.onClickFollowed();
                    }
                });
            }
        }
        {
            // Each handler is set only when its view was found; a layout without the view leaves
            // that action unwired.
            if (ivBack != null) {
                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KOLHeaderView_.this.back();
                    }
                });
            }
        }
        {
            if (ivSetting != null) {
                ivSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KOLHeaderView_.this.setting();
                    }
                });
            }
        }
    }
}
