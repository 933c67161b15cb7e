/*
 * Wraps UserShopBoughtFragment with a builder and view lookup. The builder produces this subclass
 * with the collected argument bundle. onCreate makes this fragment's notifier current for the
 * parent's creation and then restores the previous one. onViewCreated notifies listeners once the
 * view exists. The root view is kept from onCreateView to onDestroyView, and it is where
 * internalFindViewById searches.
 */
package com.dornevik.mars.business.user.record.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserShopBoughtFragment_ extends com.dornevik.mars.business.user.record.ui.UserShopBoughtFragment
        implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only registrations made during super.onCreate go to this notifier, because the previous
        // one is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept as the search root for view lookups.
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
        // Called after the parent's setup so listeners see the finished view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserShopBoughtFragment_.Builder builder() {
        return new UserShopBoughtFragment_.Builder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null once onDestroyView has cleared the root, or before it is set.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    private void injectArguments(Bundle savedInstanceState) {
    }

    public static class Builder
            extends FragmentBuilder {

        @Override
        public UserShopBoughtFragment build() {
            // Building the subclass keeps this bookkeeping on each instance.
            UserShopBoughtFragment_ fragment_ = new UserShopBoughtFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
