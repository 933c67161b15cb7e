/*
 * Subclass that the fragment builder creates. It provides view lookup and view-change notification
 * for UsedTicketListFragment. It puts its own notifier in place during onCreate, tracks the root
 * view between onCreateView and onDestroyView, and notifies listeners from onViewCreated.
 */
package com.dornevik.mars.business.user.discount.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UsedTicketListFragment_ extends UsedTicketListFragment
        implements HasViews {

    private View rootView;

    /**
     * Receives listener registrations made during onCreate and fires them in onViewCreated.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The earlier notifier is restored after super.onCreate, so the swap lasts only for this
        // fragment's creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the interval between onCreateView and onDestroyView.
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
        // Clearing the field frees the destroyed hierarchy while the fragment lives on.
        rootView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the view is fully set up before listeners query it.
        viewNotifier.notifyViewChanged(this);
    }

    private void injectArguments(Bundle args_) {
        // handle fragments with no args
    }

    public static UsedTicketListFragmentBuilder builder() {
        return new UsedTicketListFragmentBuilder();
    }

    public static class UsedTicketListFragmentBuilder extends FragmentBuilder {

        @Override
        public UsedTicketListFragment build() {
            // Returns the subclass so these hooks apply, along with the builder's arguments.
            UsedTicketListFragment_ fragment_ = new UsedTicketListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
