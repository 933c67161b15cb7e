/*
 * AndroidAnnotations subclass that builder() instantiates for UserStoreRecordFragment, so it is
 * the concrete tab container in use. It keeps the root view returned by the parent's onCreateView
 * so internalFindViewById can search it, and it fires its own OnViewChangedNotifier once
 * onViewCreated has finished. Fragment arguments pass through the nested builder unchanged.
 */
package com.dornevik.mars.business.user.record.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserStoreRecordFragment_
    extends UserStoreRecordFragment
    implements HasViews
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private View rootView;

    public UserStoreRecordFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's notifier is installed only while super.onCreate runs, so any listener
        // registered during creation attaches to this instance. The previous notifier is then
        // restored so creating other fragments is not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when asked before onCreateView or after onDestroyView.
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
        // Dropping the reference stops the fragment from holding a destroyed view hierarchy while
        // it stays alive without a view.
        rootView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the tab pages and any pending tab are already handled
        // when listeners hear about the view.
        viewNotifier.notifyViewChanged(this);
    }

    private void injectArguments(Bundle savedInstanceState) {
    }

    public static UserStoreRecordFragment_.FragmentBuilder_ builder() {
        return new UserStoreRecordFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UserStoreRecordFragment_.FragmentBuilder_, UserStoreRecordFragment>
    {

        @Override
        public UserStoreRecordFragment build() {
            UserStoreRecordFragment_ fragment_ = new UserStoreRecordFragment_();
            // The arguments collected by the builder become the fragment's arguments. The caller
            // gets back the base type.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
