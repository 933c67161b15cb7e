/*
 * Wraps UserKOLRecordFragment with a builder and view lookup. Fragments from the builder are this
 * subclass with the collected arguments set. During onCreate this fragment's notifier is made
 * current and then restored. The root view from the parent's onCreateView is stored until
 * onDestroyView, and onViewCreated notifies listeners after the parent has added its tabs.
 */
package com.dornevik.mars.business.user.record.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserKOLRecordFragment_
        extends UserKOLRecordFragment
        implements HasViews {

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during super.onCreate attach to this fragment's notifier; the
        // previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored so internalFindViewById can search the inflated layout.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so the tabs and indicator are already set up.
        viewNotifier.notifyViewChanged(this);
    }

    public static UserKOLRecordFragment_.Builder builder() {
        return new UserKOLRecordFragment_.Builder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no root is stored.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    private void injectArguments(Bundle savedInstanceState) {
    }

    public static class Builder
            extends FragmentBuilder {

        @Override
        public UserKOLRecordFragment build() {
            // Building the subclass keeps the lookup and notifier support on every fragment made
            // here.
            UserKOLRecordFragment_ fragment = new UserKOLRecordFragment_();
            fragment.setArguments(args);
            return fragment;
        }

    }

}
