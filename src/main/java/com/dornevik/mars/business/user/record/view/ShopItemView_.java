/*
 * Inflates the item_shop layout into a ShopItemView and assigns the five view fields that bindData
 * depends on. Construction registers the instance on its own OnViewChangedNotifier.
 * onFinishInflate inflates the layout once and fires that notifier, which calls onViewChanged to
 * look up the views. The build methods run onFinishInflate right after construction, because views
 * made in code get no inflation callback.
 */
package com.dornevik.mars.business.user.record.view;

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

public final class ShopItemView_
    extends ShopItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation to one pass, so a repeated onFinishInflate does not add a second copy of the
     * layout.
     */
    private boolean alreadyInflated = false;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public ShopItemView_(Context context) {
        super(context);
        initViewHelpers();
    }

    public ShopItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewHelpers();
    }

    public ShopItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewHelpers();
    }

    public static ShopItemView build(Context context) {
        ShopItemView_ hilt_ = (new ShopItemView_(context));
        hilt_.onFinishInflate();
        return hilt_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.item_shop, this);
            viewChangedNotifier.notifyViewChanged(((HasViews) this));
        }
        super.onFinishInflate();
    }

    private void initViewHelpers() {
        // Registration goes to whichever notifier is current, so this view's notifier is installed
        // for the call and the previous one is restored afterwards.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // An unchecked cast: the caller's expected type decides the result, and a mismatch shows
        // up as a ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    public static ShopItemView build(Context context, AttributeSet attrs) {
        ShopItemView_ hilt_ = (new ShopItemView_(context, attrs));
        hilt_.onFinishInflate();
        return hilt_;
    }

    public static ShopItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ShopItemView_ hilt_ = (new ShopItemView_(context, attrs, defStyleAttr));
        hilt_.onFinishInflate();
        return hilt_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in item_shop; a missing one leaves its field null, and bindData would
        // then fail on it.
        mTitle = ((TextView) hasViews.internalFindViewById(R.id.title));
        mGoodsCount = ((TextView) hasViews.internalFindViewById(R.id.goods_count));
        mShopAvatar = ((ImageView) hasViews.internalFindViewById(R.id.shop_avatar));
        mGoodsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.goods_container));
        mBtnCollect = ((TextView) hasViews.internalFindViewById(R.id.btn_collect));
    }

}
