/*
 * Wraps UserKOLCollectionFragment with a builder and view lookup support. The builder creates this
 * subclass carrying the collected argument bundle. onCreate makes this fragment's notifier current
 * while the parent's creation runs, and onViewCreated fires that notifier once the view exists.
 * The root view returned by the parent is held from onCreateView until onDestroyView and is the
 * only place internalFindViewById searches.
 */
package com.dornevik.mars.business.user.record.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserKOLCollectionFragment_ extends com.dornevik.mars.business.user.record.ui.UserKOLCollectionFragment
        implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap lasts only for super.onCreate; restoring the previous one keeps other
        // fragments' registrations from landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Held so id lookups have a root to search.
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
        // Runs only after the parent has finished its own view setup, so notified listeners see a
        // complete view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserKOLCollectionFragment_.Builder builder() {
        return new UserKOLCollectionFragment_.Builder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no root is held, that is before onCreateView or after
        // onDestroyView.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    private void injectArguments(Bundle savedInstanceState) {
    }

    public static class Builder
            extends FragmentBuilder {

        @Override
        public UserKOLCollectionFragment build() {
            // The subclass is what gets built, so this bookkeeping is always present on fragments
            // from this builder.
            UserKOLCollectionFragment_ fragment_ = new UserKOLCollectionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
