/*
 * Makes a SearchGoodsItemView that fills itself from R.layout.item_goods and binds the child views
 * into its inherited fields. Each constructor uses init_ to register this view with its own
 * notifier. onFinishInflate inflates the layout once and fires that notifier, which calls
 * onViewChanged to look up every child by id and then call init(). The static build methods call
 * onFinishInflate themselves, so views created in code are bound the same way as views inflated
 * from XML.
 */
package com.dornevik.mars.medium.view.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.goods.GoodsCoverView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchGoodsItemView_ extends SearchGoodsItemView implements HasViews, OnViewChangedListener {

  /**
   * Stops the layout being inflated twice if onFinishInflate runs more than once on the same
   * instance.
   */
  private boolean alreadyInflated_ = false;

  /**
   * Holds only this instance's listener: init_ registers into it and onFinishInflate fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();



  public SearchGoodsItemView_(final Context context) {
    super(context);
    init_();
  }

  public SearchGoodsItemView_(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public SearchGoodsItemView_(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  /**
   * The framework calls onFinishInflate only on views inflated from XML, so a view built in code
   * must call it here to get its children and bound fields before it is returned.
   */
  public static SearchGoodsItemView build(final Context context) {
    SearchGoodsItemView_ instance = new SearchGoodsItemView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Passing this as the root attaches the layout's children directly to this view, so
      // findViewById can find them.
      inflate(getContext(), R.layout.item_goods, this);
      // Runs after the inflate on purpose: onViewChanged looks the children up by id and would get
      // nothing before it.
      onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }
    // The super call comes after binding, so the parent's onFinishInflate already sees the fields
    // filled in.
    super.onFinishInflate();
  }

  private void init_() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(final int id) {
    // The unchecked cast takes T from the caller's assignment. An id whose view has a different
    // class fails with a ClassCastException in onViewChanged.
    return ((T) findViewById(id));
  }

  public static SearchGoodsItemView build(final Context context, final AttributeSet attrs) {
    SearchGoodsItemView_ instance = new SearchGoodsItemView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static SearchGoodsItemView build(final Context context, final AttributeSet attrs, final int defStyle) {
    SearchGoodsItemView_ instance = new SearchGoodsItemView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(final HasViews hasViews) {
    // A field stays null if its id is missing from the inflated layout, since findViewById returns
    // null for unknown ids.
    mPic = ((GoodsCoverView) hasViews.internalFindViewById(R.id.pic));
    mTitle = ((TextView) hasViews.internalFindViewById(R.id.title));
    mPrice = ((TextView) hasViews.internalFindViewById(R.id.price));
    mSellNum = ((TextView) hasViews.internalFindViewById(R.id.sell_num));
    tvViewdShop = ((TextView) hasViews.internalFindViewById(R.id.tvViewedShop));
    vDot = hasViews.internalFindViewById(R.id.vDot);
    tvTag = ((TextView) hasViews.internalFindViewById(R.id.tvTag));
    llVip = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_vip));
    tvVipPrice = ((TextView) hasViews.internalFindViewById(R.id.tv_vip_price));

    // init() runs only after every field above is assigned, so it can use all of them.
    init();
  }

}
