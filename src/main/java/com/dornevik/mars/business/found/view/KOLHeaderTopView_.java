/*
 * Builds KOLHeaderTopView from the view_kol_header_top layout and wires it up. Each constructor
 * registers the instance with its own OnViewChangedNotifier. onFinishInflate then inflates the
 * layout into the view once and fires that notifier, which calls onViewChanged to look up the
 * children, store them in the parent's public fields and attach the follow, back and setting click
 * handlers. The static build methods call onFinishInflate straight away, so an instance made in
 * code has its children before bind.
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

public final class KOLHeaderTopView_ extends KOLHeaderTopView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated again if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public KOLHeaderTopView_(Context context) {
        super(context);
        init_();
    }

    public KOLHeaderTopView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public KOLHeaderTopView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static KOLHeaderTopView build(Context context) {
        KOLHeaderTopView_ instance = new KOLHeaderTopView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflate before notifying so the lookups in onViewChanged can find the children; the
            // superclass callback still runs on every call.
            inflate(getContext(), R.layout.view_kol_header_top, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * replaceNotifier swaps the static current notifier and returns the old one. Registering in
     * between ties this listener to this instance's notifier, and restoring the previous one
     * leaves any outer notifier untouched.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static KOLHeaderTopView build(Context context, AttributeSet attrs) {
        KOLHeaderTopView_ instance = new KOLHeaderTopView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static KOLHeaderTopView build(Context context, AttributeSet attrs, int defStyleAttr) {
        KOLHeaderTopView_ instance = new KOLHeaderTopView_(context, attrs, defStyleAttr);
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
            // The click goes on the btn_follow_layout container rather than the btn_follow text,
            // so a tap anywhere in that area reaches onClickFollowed.
            View view = hasViews.internalFindViewById(R.id.btn_follow_layout);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KOLHeaderTopView_.this.onClickFollowed();
                    }
                });
            }
        }
        {
            // Each handler is attached only if its view exists in the layout; a missing view just
            // leaves that action unwired.
            if (ivBack != null) {
                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KOLHeaderTopView_.this.back();
                    }
                });
            }
        }
        {
            if (ivSetting != null) {
                ivSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KOLHeaderTopView_.this.setting();
                    }
                });
            }
        }
    }
}
