/*
 * Wraps UserGoodsRecordFragment with view bookkeeping and a builder. The builder creates this
 * subclass and hands it the argument bundle. onCreate runs the parent's creation while this
 * fragment's notifier is the current one. onCreateView keeps the parent's root view for id
 * lookups, and onViewCreated fires the notifier once that view exists. The stored root is dropped
 * in onDestroyView, so lookups made after that return null.
 */
package com.dornevik.mars.business.user.record.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserGoodsRecordFragment_ extends com.dornevik.mars.business.user.record.ui.UserGoodsRecordFragment
        implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one only while super.onCreate runs, so
        // listeners registered during creation attach here; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept so internalFindViewById can search it later.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserGoodsRecordFragment_.Builder builder() {
        return new UserGoodsRecordFragment_.Builder();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only the stored root, so this returns null before onCreateView and after
        // onDestroyView.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    private void injectArguments(Bundle savedInstanceState) {
    }

    public static class Builder
            extends FragmentBuilder {

        @Override
        public UserGoodsRecordFragment build() {
            // Builds the subclass rather than the parent so the view bookkeeping above applies;
            // args is the bundle collected by FragmentBuilder.
            UserGoodsRecordFragment_ fragment_ = new UserGoodsRecordFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
