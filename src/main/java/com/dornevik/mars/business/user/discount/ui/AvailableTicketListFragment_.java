/*
 * Subclass that the fragment builder creates. It gives AvailableTicketListFragment view lookup and
 * view-change notification. During onCreate it puts its own notifier in place, keeps the root view
 * from onCreateView until onDestroyView, and notifies registered listeners once the view is
 * created.
 */
package com.dornevik.mars.business.user.discount.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AvailableTicketListFragment_ extends AvailableTicketListFragment
        implements HasViews {

    private View rootView;

    /**
     * Holds the listeners registered while onCreate runs, and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any listener registered during super.onCreate goes to this fragment's notifier. The
        // earlier notifier is put back afterwards so other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because rootView is only set
        // between them.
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
        // Dropping the reference lets the destroyed view hierarchy be freed while the fragment
        // itself stays alive.
        rootView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super so the base fragment's view setup is finished before listeners look up
        // views.
        viewNotifier.notifyViewChanged(this);
    }

    private void injectArguments(Bundle args_) {
        // handle fragments with no args
    }

    public static AvailableTicketListFragmentBuilder builder() {
        return new AvailableTicketListFragmentBuilder();
    }

    public static class AvailableTicketListFragmentBuilder extends FragmentBuilder {

        @Override
        public AvailableTicketListFragment build() {
            // Builds the subclass rather than the base class, so the lifecycle hooks above apply,
            // and hands over the builder's arguments.
            AvailableTicketListFragment_ fragment_ = new AvailableTicketListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
