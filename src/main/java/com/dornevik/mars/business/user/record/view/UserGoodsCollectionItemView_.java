/*
 * Inflates item_user_goods_collection into a UserGoodsCollectionItemView and assigns its title,
 * cover, sold-out and price views. Each constructor registers the instance on its private
 * OnViewChangedNotifier. onFinishInflate inflates the layout once and fires that notifier, which
 * calls onViewChanged to do the lookups. The build methods construct the view and call
 * onFinishInflate directly, because the framework calls it only when it inflates the view from
 * XML.
 */
package com.dornevik.mars.business.user.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserGoodsCollectionItemView_
    extends UserGoodsCollectionItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes onFinishInflate idempotent: only the first call inflates and notifies, and later calls
     * just reach the superclass.
     */
    private boolean alreadyInflated = false;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public UserGoodsCollectionItemView_(Context context) {
        super(context);
        initViewHelpers();
    }

    public UserGoodsCollectionItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewHelpers();
    }

    public UserGoodsCollectionItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewHelpers();
    }

    public static UserGoodsCollectionItemView build(Context context) {
        UserGoodsCollectionItemView_ hilt_ = (new UserGoodsCollectionItemView_(context));
        hilt_.onFinishInflate();
        return hilt_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.item_user_goods_collection, this);
            viewChangedNotifier.notifyViewChanged(((HasViews) this));
        }
        super.onFinishInflate();
    }

    private void initViewHelpers() {
        // Registration targets the current static notifier, so this view's notifier is made
        // current for the call, then the previous one is reinstated.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // An unchecked cast; the caller's cast decides the type, and a mismatch throws
        // ClassCastException there.
        return ((T) findViewById(id));
    }

    public static UserGoodsCollectionItemView build(Context context, AttributeSet attrs) {
        UserGoodsCollectionItemView_ hilt_ = (new UserGoodsCollectionItemView_(context, attrs));
        hilt_.onFinishInflate();
        return hilt_;
    }

    public static UserGoodsCollectionItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        UserGoodsCollectionItemView_ hilt_ = (new UserGoodsCollectionItemView_(context, attrs, defStyleAttr));
        hilt_.onFinishInflate();
        return hilt_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        coverView = ((ImageView) hasViews.internalFindViewById(R.id.cover));
        // ic_sold_out must be an ImageView in the layout, because both this cast and the field
        // type require it.
        mSoldOut = ((ImageView) hasViews.internalFindViewById(R.id.ic_sold_out));
        priceView = ((TextView) hasViews.internalFindViewById(R.id.price));
    }

}
