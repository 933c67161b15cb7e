/*
 * Builds GoodsDetailsEvaluationView from its layout and assigns its view fields. The constructor
 * registers the instance as a listener on its own notifier, and create then calls onFinishInflate,
 * which inflates the layout once and notifies. That triggers onViewChanged, which looks up each
 * child view by id and finally calls applyLayoutParams.
 */
package com.dornevik.mars.business.goodsDetails.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.dornevik.mars.R;
import com.dornevik.mars.medium.view.StarRatingBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsDetailsEvaluationView_ extends GoodsDetailsEvaluationView
    implements HasViews, OnViewChangedListener {

  /**
   * Guards inflation so a later onFinishInflate call from the framework does not inflate the
   * layout a second time.
   */
  private boolean viewInflated = false;

  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

  public GoodsDetailsEvaluationView_(Context context) {
    super(context);
    init_();
  }

  public static GoodsDetailsEvaluationView create(Context context) {
    GoodsDetailsEvaluationView_ instance = new GoodsDetailsEvaluationView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!viewInflated) {
      viewInflated = true;
      inflate(getContext(), R.layout.item_goods_details_evaluation, this);
      // Triggers onViewChanged on this instance, which was registered in init_.
      viewChangedNotifier.notifyViewChanged((HasViews) this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Swaps in this instance's notifier as the static current one so the registration lands on it,
    // then puts the previous notifier back so other views are unaffected.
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
    // Each id must exist in item_goods_details_evaluation with a matching view type, or the cast
    // throws.
    this.evaluationNumView = (TextView) hasViews.internalFindViewById(R.id.tv_evaluation_num);
    this.lookAllView = (TextView) hasViews.internalFindViewById(R.id.tv_look_all);
    this.tagContainer = (LinearLayout) hasViews.internalFindViewById(R.id.ll_tag);
    this.avatarView = (ImageView) hasViews.internalFindViewById(R.id.kol_avatar);
    this.nickNameView = (TextView) hasViews.internalFindViewById(R.id.nick_name);
    this.ratingBar = (StarRatingBar) hasViews.internalFindViewById(R.id.rating);
    this.contentView = (TextView) hasViews.internalFindViewById(R.id.tv_evaluation);
    this.imageContainer = (FlexboxLayout) hasViews.internalFindViewById(R.id.ll_image);
    this.commentLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_comment);
    this.commentTagLayout = (LinearLayout) hasViews.internalFindViewById(R.id.ll_comment_tag);
    this.emptyView = (TextView) hasViews.internalFindViewById(R.id.tv_null);
    // Runs last, after every field is set.
    applyLayoutParams();
  }
}
