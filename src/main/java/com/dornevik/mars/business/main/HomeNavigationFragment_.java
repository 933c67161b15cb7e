/*
 * Concrete HomeNavigationFragment that keeps the superclass view for view lookups, sends
 * view-changed notifications after onViewCreated, and has a builder that creates it with
 * arguments.
 */
package com.dornevik.mars.business.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeNavigationFragment_
        extends HomeNavigationFragment
        implements HasViews {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static HomeNavigationFragment_.HomeNavigationFragmentBuilder builder() {
        return new HomeNavigationFragment_.HomeNavigationFragmentBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier only around injectAnnotations and the superclass
        // onCreate, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no content view exists, from onDestroyView until the next
        // onCreateView.
        return ((this.contentView_ == null) ? null : ((T) this.contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates frag_home_nav; the same view is kept for internalFindViewById.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass onViewCreated builds the tabs before listeners are told the view changed.
        super.onViewCreated(view, savedInstanceState);
        this.onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    private void injectAnnotations(Bundle savedInstanceState) {
    }

    public static class HomeNavigationFragmentBuilder
            extends FragmentBuilder {

        public HomeNavigationFragmentBuilder() {
        }

        @Override
        public HomeNavigationFragment build() {
            // Builder arguments become the fragment's arguments.
            HomeNavigationFragment_ fragment_ = new HomeNavigationFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
