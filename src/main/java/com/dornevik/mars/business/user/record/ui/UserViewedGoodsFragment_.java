/*
 * AndroidAnnotations subclass that builder() instantiates for UserViewedGoodsFragment. During
 * onCreate it registers itself as an OnViewChangedListener on its own notifier. When onViewCreated
 * later fires that notifier, onViewChanged runs and calls initTitle. The call chain runs in this
 * order: onCreate installs the notifier, injectArguments registers the listener, onViewCreated
 * fires notifyViewChanged, and onViewChanged sets the title.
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

public final class UserViewedGoodsFragment_
    extends UserViewedGoodsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private View rootView;

    public UserViewedGoodsFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier for the duration of onCreate is what makes the
        // registration in injectArguments land on viewNotifier. The old notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null when no view exists yet or the view has been destroyed.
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
        // Releases the destroyed view so the fragment does not keep it alive.
        rootView = null;
    }

    private void injectArguments(Bundle savedInstanceState) {
        // This registration works only while onCreate has viewNotifier installed. Called at any
        // other time, it would attach to whatever notifier is current.
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so the grid layout manager and the spacing are in place
        // before initTitle runs.
        viewNotifier.notifyViewChanged(((HasViews) this));
    }

    public static UserViewedGoodsFragment_.FragmentBuilder_ builder() {
        return new UserViewedGoodsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Setting the title is the only work done once the views are bound.
        initTitle();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UserViewedGoodsFragment_.FragmentBuilder_, UserViewedGoodsFragment>
    {

        @Override
        public UserViewedGoodsFragment build() {
            UserViewedGoodsFragment_ fragment_ = new UserViewedGoodsFragment_();
            // Builder arguments are copied onto the fragment before it is returned as the base
            // type.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
