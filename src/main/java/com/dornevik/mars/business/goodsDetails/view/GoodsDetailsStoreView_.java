/*
 * Builds GoodsDetailsStoreView from its layout and assigns its view fields. The constructor
 * registers the instance as a listener on its own notifier. create then calls onFinishInflate,
 * which inflates item_goods_deatils_store once and notifies. That runs onViewChanged, which finds
 * the views by id and then calls setupViews.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.banner.HorizontalRecyclerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsDetailsStoreView_ extends GoodsDetailsStoreView implements HasViews, OnViewChangedListener {

  /**
   * Ensures the layout is inflated only once, even if onFinishInflate is called again by the
   * framework.
   */
  private boolean viewInflated = false;

  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

  public GoodsDetailsStoreView_(Context context) {
    super(context);
    init_();
  }

  public static GoodsDetailsStoreView create(Context context) {
    GoodsDetailsStoreView_ instance = new GoodsDetailsStoreView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!viewInflated) {
      viewInflated = true;
      inflate(getContext(), R.layout.item_goods_deatils_store, this);
      viewChangedNotifier.notifyViewChanged((HasViews) this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Makes this instance's notifier the static current one just for the registration, then
    // restores the previous notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each id must exist in the layout with a compatible view type, or the cast throws.
    this.storeNameView = (TextView) hasViews.internalFindViewById(R.id.tv_store_name);
    this.storeNumView = (TextView) hasViews.internalFindViewById(R.id.tv_store_num);
    this.comeView = (TextView) hasViews.internalFindViewById(R.id.tv_come);
    this.storeImageView = (ImageView) hasViews.internalFindViewById(R.id.iv_store);
    this.lookAllView = (TextView) hasViews.internalFindViewById(R.id.tv_look_all);
    this.storeListView = (HorizontalRecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
    this.allLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_all);
    // Kept as a plain View, so no cast is needed.
    this.dividerView = hasViews.internalFindViewById(R.id.line);
    // Must come after the lookups, since it configures storeListView.
    setupViews();
  }
}
