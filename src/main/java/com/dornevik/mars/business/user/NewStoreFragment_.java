/*
 * Subclass that adds view plumbing to NewStoreFragment: onCreate swaps in its own notifier around
 * super.onCreate, onCreateView keeps whatever root view the superclass returns, and onViewCreated
 * notifies listeners. injectArguments_ registers nothing and reads no arguments, so that
 * notification reaches no listener from this class. The builder only attaches its arguments to a
 * new NewStoreFragment_.
 */
package com.dornevik.mars.business.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewStoreFragment_
    extends NewStoreFragment
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectArguments_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // No fallback layout here, so the view is entirely what the superclass provides, null
        // included.
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the destroyed hierarchy is not held; internalFindViewById then returns null.
        rootView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((rootView == null)?null:((T) rootView.findViewById(id)));
    }

    public static NewStoreFragmentBuilder builder() {
        return new NewStoreFragmentBuilder();
    }

    private void injectArguments_(Bundle savedInstanceState) {
    }

    public static class NewStoreFragmentBuilder
        extends FragmentBuilder<NewStoreFragmentBuilder, NewStoreFragment>
    {


        @Override
        public NewStoreFragment build() {
            NewStoreFragment_ fragment_ = new NewStoreFragment_();
            // The arguments are attached but not read by this class.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
