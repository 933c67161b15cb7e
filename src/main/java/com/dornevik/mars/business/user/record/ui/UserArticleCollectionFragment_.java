/*
 * Concrete subclass created through its Builder, which adds view-lookup plumbing to the article
 * collection fragment. While the base onCreate runs, it installs its own OnViewChangedNotifier. It
 * keeps the root view from onCreateView so internalFindViewById can search it, and notifies
 * registered listeners once the view is created. The Builder makes this subclass and passes on the
 * builder's arguments.
 */
package com.dornevik.mars.business.user.record.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserArticleCollectionFragment_ extends UserArticleCollectionFragment implements HasViews {
  private View rootView;

  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapped in only for the base onCreate, so listeners registered during creation attach to
    // this fragment's notifier. The previous notifier is then restored.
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
    // Cleared so lookups after the view is destroyed return null instead of views from a discarded
    // hierarchy.
    rootView = null;
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Called after the base setup so listeners see the finished view.
    viewNotifier.notifyViewChanged(this);
  }

  private void injectArguments(Bundle bundle_) {
  }

  public static UserArticleCollectionFragment_.Builder builder() {
    return new UserArticleCollectionFragment_.Builder();
  }

  public static class Builder extends FragmentBuilder<UserArticleCollectionFragment_.Builder, UserArticleCollectionFragment> {
    @Override
    public UserArticleCollectionFragment build() {
      UserArticleCollectionFragment_ fragment_ = new UserArticleCollectionFragment_();
      // Fragments built this way receive the arguments collected on the builder.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
