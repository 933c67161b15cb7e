/*
 * Adds AndroidAnnotations view plumbing to FoundTwoFragment. During onCreate it installs its own
 * OnViewChangedNotifier and restores the previous one afterwards. It keeps the inflated root so
 * internalFindViewById can search it, and after onViewCreated it notifies the listeners registered
 * on its notifier.
 */
package com.dornevik.mars.business.found;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FoundTwoFragment_ extends FoundTwoFragment implements HasViews {
    private View contentView;
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be restored once super.onCreate returns, which
        // confines registrations made during creation to this fragment's helper.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        this.injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run or after onDestroyView, because contentView is
        // unset at those times.
        return this.contentView == null ? null : (T) this.contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.contentView = super.onCreateView(layoutInflater, viewGroup, bundle);
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference stops later lookups from searching a destroyed view hierarchy.
        this.contentView = null;
    }

    @Override
    public void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);
        this.annotationHelper.notifyViewChanged(this);
    }

    private void injectExtras(Bundle savedInstanceState) {
    }
}
