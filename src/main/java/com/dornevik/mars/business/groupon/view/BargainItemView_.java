/*
 * Subclass that inflates item_groupon_overbalanced into itself and then assigns the parent's view
 * fields by id, using the AndroidAnnotations notifier. Construction registers this object as a
 * listener. The first onFinishInflate inflates the layout and fires the callback that looks up the
 * views.
 */
package com.dornevik.mars.business.groupon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.banner.BannerLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BargainItemView_ extends BargainItemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout a second time if onFinishInflate runs again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

    public BargainItemView_(Context context) {
        super(context);
        init();
    }

    public BargainItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BargainItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Inflation has to come before the notification, because onViewChanged looks up ids
            // that exist only once the layout has been added.
            inflate(getContext(), R.layout.item_groupon_overbalanced, this);
            holder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // Swaps in this instance's notifier just long enough to register, then restores the
        // previous one so that other views' registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(holder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched view type surfaces as a ClassCastException where the caller
        // assigns the result.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        countdownView = ((CountdownView) hasViews.internalFindViewById(R.id.cv_countdownView));
        avatarView = ((ImageView) hasViews.internalFindViewById(R.id.kol_avatar));
        nickNameView = ((TextView) hasViews.internalFindViewById(R.id.nick_name));
        articleLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.article_layout));
        bannerLayout = ((BannerLayout) hasViews.internalFindViewById(R.id.bannerLayout));
    }

}
