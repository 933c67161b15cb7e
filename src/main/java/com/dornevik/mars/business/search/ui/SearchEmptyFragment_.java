/*
 * Subclass of SearchEmptyFragment that keeps the view returned by onCreateView so views can be
 * found by id, and notifies its own OnViewChangedNotifier after onViewCreated. onCreate swaps that
 * notifier in around super.onCreate and then restores the previous one. onDestroyView drops the
 * kept view, after which internalFindViewById returns null until a new view is created.
 */
package com.dornevik.mars.business.search.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchEmptyFragment_
        extends SearchEmptyFragment
        implements HasViews {

    private View contentView;

    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousLifecycleHelper = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousLifecycleHelper);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView == null ? null : (T) contentView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleHelper.notifyViewChanged(this);
    }

    private void initInjections(Bundle savedInstanceState) {
    }
}
