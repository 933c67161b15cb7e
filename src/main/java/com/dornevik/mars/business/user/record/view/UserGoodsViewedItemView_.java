/*
 * Subclass of UserGoodsViewedItemView that inflates the item_user_goods_viewed layout into itself,
 * fills the parent's goodsCoverView, titleView and priceView fields, and then calls the parent's
 * init(). Each constructor registers the instance with its own notifier. onFinishInflate, reached
 * from the static build methods or after XML inflation, inflates once and fires that notifier so
 * onViewChanged binds the fields, then hands on to the parent. This order matters because init()
 * runs only after all three fields are set.
 */
package com.dornevik.mars.business.user.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.goods.GoodsCoverView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserGoodsViewedItemView_
        extends UserGoodsViewedItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout is inflated and the views bound only once, even when
     * the method is called more than once.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier: init_ registers this view on it, and onFinishInflate fires it to run
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserGoodsViewedItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Builds the view in code. The constructor alone leaves the view fields null, so build calls
     * onFinishInflate to inflate and bind before returning.
     */
    public static UserGoodsViewedItemView build(Context context) {
        UserGoodsViewedItemView_ instance = new UserGoodsViewedItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public UserGoodsViewedItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static UserGoodsViewedItemView build(Context context, AttributeSet attrs) {
        UserGoodsViewedItemView_ instance = new UserGoodsViewedItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public UserGoodsViewedItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static UserGoodsViewedItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        UserGoodsViewedItemView_ instance = new UserGoodsViewedItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this as the root, so the layout's views become children of this view
            // and findViewById can reach them.
            inflate(getContext(), R.layout.item_user_goods_viewed, this);
            // Runs onViewChanged on this instance, which init_ registered, to bind the fields.
            onViewChangedNotifier_.notifyViewChanged((HasViews) this);
        }
        // The parent's onFinishInflate runs on every call, and only after binding.
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current one so the register call below attaches to it,
        // then puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public  <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T is chosen by the caller, so a layout view of the wrong type fails with
        // ClassCastException at the cast in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        goodsCoverView = (GoodsCoverView) hasViews.internalFindViewById(R.id.goods_cover_view);
        titleView = (TextView) hasViews.internalFindViewById(R.id.title);
        priceView = (TextView) hasViews.internalFindViewById(R.id.price);
        // Called last, so the parent's init() sees all three fields set.
        init();
    }

}
