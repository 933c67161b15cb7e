/*
 * Inflates item_user_goods_bought into a UserGoodsBoughtItemView, assigns its date and
 * goods-container views, then runs init. Construction registers the view on its own
 * OnViewChangedNotifier. onFinishInflate inflates the layout once and fires that notifier, which
 * leads to onViewChanged. The build methods call onFinishInflate themselves, because a view
 * created in code receives no inflation callback.
 */
package com.dornevik.mars.business.user.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserGoodsBoughtItemView_
    extends UserGoodsBoughtItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set before inflating, so repeated onFinishInflate calls skip straight to the superclass
     * call.
     */
    private boolean alreadyInflated = false;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public UserGoodsBoughtItemView_(Context context) {
        super(context);
        initViewHelpers();
    }

    public UserGoodsBoughtItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewHelpers();
    }

    public UserGoodsBoughtItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewHelpers();
    }

    public static UserGoodsBoughtItemView build(Context context) {
        UserGoodsBoughtItemView_ hilt_ = (new UserGoodsBoughtItemView_(context));
        hilt_.onFinishInflate();
        return hilt_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.item_user_goods_bought, this);
            viewChangedNotifier.notifyViewChanged(((HasViews) this));
        }
        super.onFinishInflate();
    }

    private void initViewHelpers() {
        // The current static notifier receives the registration, so it is swapped for this view's
        // own notifier and then restored, leaving an outer view's notifier as it was.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // An unchecked cast; a wrong view type appears as a ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    public static UserGoodsBoughtItemView build(Context context, AttributeSet attrs) {
        UserGoodsBoughtItemView_ hilt_ = (new UserGoodsBoughtItemView_(context, attrs));
        hilt_.onFinishInflate();
        return hilt_;
    }

    public static UserGoodsBoughtItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        UserGoodsBoughtItemView_ hilt_ = (new UserGoodsBoughtItemView_(context, attrs, defStyleAttr));
        hilt_.onFinishInflate();
        return hilt_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mDate = ((TextView) hasViews.internalFindViewById(R.id.date));
        mGoodsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.goods_container));
        // Runs after the lookups, so the layout params and background are applied to the fully
        // inflated view.
        init();
    }

}
