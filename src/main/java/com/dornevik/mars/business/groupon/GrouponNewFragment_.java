/*
 * Subclass of GrouponNewFragment that reads jsonData from its arguments and keeps the inflated
 * root so views can be found through HasViews. onCreate swaps in its own notifier, copies the
 * argument, runs super.onCreate and restores the prior notifier; onViewCreated notifies listeners
 * with this fragment. The nested builder, returned by the static setupRecyclerView, puts jsonData
 * into an arguments bundle for a new instance.
 */
package com.dornevik.mars.business.groupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrouponNewFragment_ extends GrouponNewFragment
implements HasViews {
    /**
     * Held only between onCreateView and onDestroyView; internalFindViewById returns null outside
     * that span.
     */
    private View rootView;
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(helper);
        // jsonData is set before super.onCreate, ahead of onViewCreated, where loadHeadGoods
        // parses it.
        initArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = rootView;
        if (view == null) {
            return null;
        }
        return ((T) view.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    private void initArguments(Bundle savedInstanceState) {
        loadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        helper.notifyViewChanged(this);
    }

    /**
     * Static entry that returns a fresh builder.
     */
    public static GrouponNewFragment_.GrouponNewFragmentBuilder setupRecyclerView() {
        return new GrouponNewFragment_.GrouponNewFragmentBuilder();
    }

    private void loadData() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A missing key leaves jsonData unchanged, null on a fresh instance, so paging uses
            // goods id 0 and head requests send an empty id.
            if (args_.containsKey("jsonData")) {
                jsonData = args_.getString("jsonData");
            }
        }
    }

    public static class GrouponNewFragmentBuilder
            extends FragmentBuilder {

        public GrouponNewFragment build() {
            GrouponNewFragment_ fragment_ = new GrouponNewFragment_();
            // Each build makes a new instance carrying the builder's bundle.
            fragment_.setArguments(args);
            return fragment_;
        }

        public GrouponNewFragment_.GrouponNewFragmentBuilder jsonData(String jsonData) {
            args.putString("jsonData", jsonData);
            return this;
        }

    }

}
