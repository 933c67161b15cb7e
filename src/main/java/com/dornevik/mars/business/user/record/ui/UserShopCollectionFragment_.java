/*
 * Wraps UserShopCollectionFragment with a builder and view lookup. Fragments from the builder are
 * this subclass with the collected arguments attached. For the length of the parent's onCreate,
 * this fragment's notifier is the current one. The root view from onCreateView is held until
 * onDestroyView, and listeners are notified in onViewCreated after the parent's own handling.
 */
package com.dornevik.mars.business.user.record.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserShopCollectionFragment_ extends com.dornevik.mars.business.user.record.ui.UserShopCollectionFragment
        implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored once super.onCreate returns, so only registrations
        // made during creation reach this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Held as the root that internalFindViewById searches.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are notified after the parent's onViewCreated, once the view is fully set up.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserShopCollectionFragment_.Builder builder() {
        return new UserShopCollectionFragment_.Builder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no root is held, before onCreateView or after onDestroyView.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    private void injectArguments(Bundle savedInstanceState) {
    }

    public static class Builder
            extends FragmentBuilder {

        @Override
        public UserShopCollectionFragment build() {
            // Building the subclass gives each fragment from this builder the lookup and notifier
            // support above.
            UserShopCollectionFragment_ fragment_ = new UserShopCollectionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
