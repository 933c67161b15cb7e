/*
 * Subclass that the fragment builder creates. It adds view lookup and view-change notification to
 * InvalidTicketListFragment. During onCreate it puts its own notifier in place, holds the root
 * view from onCreateView until onDestroyView, and notifies listeners after the view is created.
 */
package com.dornevik.mars.business.user.discount.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InvalidTicketListFragment_ extends InvalidTicketListFragment
        implements HasViews {

    private View rootView;

    /**
     * Collects listeners registered during onCreate; they are notified in onViewCreated.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this notifier in only for the length of super.onCreate, then restores the earlier
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever no view exists, that is before onCreateView or after
        // onDestroyView.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the root view lets the old hierarchy be freed while the fragment remains.
        rootView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super so the base setup has finished before listeners look up views.
        viewNotifier.notifyViewChanged(this);
    }

    private void injectArguments(Bundle args_) {
        // handle fragments with no args
    }

    public static InvalidTicketListFragmentBuilder builder() {
        return new InvalidTicketListFragmentBuilder();
    }

    public static class InvalidTicketListFragmentBuilder extends FragmentBuilder {

        @Override
        public InvalidTicketListFragment build() {
            // Creates the subclass so that these hooks run, and passes on the builder's arguments.
            InvalidTicketListFragment_ fragment_ = new InvalidTicketListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
