/*
 * Concrete subclass created through its Builder, which adds view-lookup plumbing to the goods
 * collection fragment. While the base onCreate runs it installs its own OnViewChangedNotifier and
 * registers itself on it. onViewCreated then notifies it, which calls onViewChanged and so
 * initTitle once the view exists. The root view is kept for internalFindViewById and cleared in
 * onDestroyView. The Builder makes this subclass with the builder's arguments.
 */
package com.dornevik.mars.business.user.record.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserGoodsCollectionFragment_ extends UserGoodsCollectionFragment implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  private View rootView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Has to be installed before injectArguments, because the registration there goes to whichever
    // notifier is current.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
    injectArguments(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView.
    return (rootView == null ? null : (T) rootView.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
  }

  private void injectArguments(Bundle bundle_) {
    // Registers on the notifier installed in onCreate, so onViewCreated later calls onViewChanged.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewNotifier.notifyViewChanged(this);
  }

  public static UserGoodsCollectionFragment_.Builder builder() {
    return new UserGoodsCollectionFragment_.Builder();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    initTitle();
  }

  public static class Builder extends FragmentBuilder<UserGoodsCollectionFragment_.Builder, UserGoodsCollectionFragment> {
    @Override
    public UserGoodsCollectionFragment build() {
      UserGoodsCollectionFragment_ fragment_ = new UserGoodsCollectionFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
