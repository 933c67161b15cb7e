/*
 * AndroidAnnotations subclass that hooks SettingItemGroupView's init into creation. The
 * constructor registers this view with its own notifier. create then calls onFinishInflate, whose
 * first run notifies, which leads to onViewChanged and init. Build instances through create, since
 * the constructor alone leaves init unrun.
 */
package com.dornevik.mars.medium.setting.view;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingItemGroupView_ extends SettingItemGroupView implements HasViews,
    OnViewChangedListener {

  /**
   * Guards against running init twice if onFinishInflate is called again.
   */
  private boolean alreadyInflated = false;

  private final OnViewChangedNotifier aaHelper = new OnViewChangedNotifier();

  public SettingItemGroupView_(Context context) {
    super(context);
    initAaHelper();
  }

  public static SettingItemGroupView create(Context context) {
    SettingItemGroupView_ instance
        = new SettingItemGroupView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    // notify only on the first inflate
    if (!alreadyInflated) {
      alreadyInflated = true;
      aaHelper.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void initAaHelper() {
    // Swaps in this view's notifier just long enough to register, then restores the previous one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(aaHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    init();
  }
}
