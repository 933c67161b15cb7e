/*
 * AndroidAnnotations subclass that builder() instantiates for UserViewedStoreFragment, and the
 * type added as the first tab of the store container. It stores the root view returned by the
 * parent's onCreateView for internalFindViewById, clears it when the view is destroyed, and fires
 * its OnViewChangedNotifier after onViewCreated completes. Arguments set on the nested builder
 * become the fragment's arguments.
 */
package com.dornevik.mars.business.user.record.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserViewedStoreFragment_
    extends UserViewedStoreFragment
    implements HasViews
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private View rootView;

    public UserViewedStoreFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While super.onCreate runs, this instance's notifier is current, so any listener
        // registered during creation binds here. The earlier notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView, or after onDestroyView, lookups return null.
        return ((rootView == null)?null:((T) rootView.findViewById(id)));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Forgets the destroyed view so it is not retained by the fragment.
        rootView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are notified only after the parent has finished its own onViewCreated work.
        viewNotifier.notifyViewChanged(this);
    }

    public static UserViewedStoreFragment_.FragmentBuilder_ builder() {
        return new UserViewedStoreFragment_.FragmentBuilder_();
    }

    private void injectArguments(Bundle savedInstanceState) {
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UserViewedStoreFragment_.FragmentBuilder_, UserViewedStoreFragment>
    {

        @Override
        public UserViewedStoreFragment build() {
            UserViewedStoreFragment_ fragment_ = new UserViewedStoreFragment_();
            // The arguments gathered by the builder are attached before the fragment is returned
            // as the base type.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
