/*
 * Builds GoodsImageParagraphView from its layout and assigns its view fields. The constructor
 * registers the instance as a listener on its own notifier, and create then calls onFinishInflate.
 * That inflates view_goods_image_paragraph once and triggers onViewChanged. onViewChanged finds
 * the three views and calls setupViews.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dornevik.mars.R;
import com.youzan.yzimg.YzImgView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsImageParagraphView_ extends GoodsImageParagraphView
    implements HasViews, OnViewChangedListener {

  /**
   * Prevents a second inflation if the framework calls onFinishInflate again.
   */
  private boolean viewInflated = false;

  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

  public GoodsImageParagraphView_(Context context) {
    super(context);
    init_();
  }

  public static GoodsImageParagraphView create(Context context) {
    GoodsImageParagraphView_ instance = new GoodsImageParagraphView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!viewInflated) {
      viewInflated = true;
      inflate(getContext(), R.layout.view_goods_image_paragraph, this);
      viewChangedNotifier.notifyViewChanged((HasViews) this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Registration goes to this instance's notifier by briefly making it the static current one,
    // and the previous notifier is restored afterwards.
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
    this.imageLayout = (View) hasViews.internalFindViewById(R.id.image_layout);
    this.gifCover = (YzImgView) hasViews.internalFindViewById(R.id.article_gif_cover);
    this.imageCover = (ImageView) hasViews.internalFindViewById(R.id.article_image_cover);
    // Runs after the lookups so gifCover and imageCover exist before loadImage can use them.
    setupViews();
  }
}
