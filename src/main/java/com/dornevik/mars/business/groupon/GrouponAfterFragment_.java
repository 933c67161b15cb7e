/*
 * Subclass of GrouponAfterFragment that reads originBannerId from its arguments and keeps the
 * inflated root so views can be looked up through HasViews. onCreate swaps in its own notifier,
 * reads the arguments, runs super.onCreate and restores the previous notifier; onViewCreated then
 * notifies listeners with this fragment. The nested builder stores originBannerId in an arguments
 * bundle and attaches it to a new instance.
 */
package com.dornevik.mars.business.groupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrouponAfterFragment_ extends GrouponAfterFragment implements HasViews {
    /**
     * Set in onCreateView and cleared in onDestroyView, so lookups outside the view's lifetime
     * return null.
     */
    private View rootView;
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(helper);
        // Arguments are read before super.onCreate, so originBannerId is set for the rest of
        // creation.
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
        // Only copies the originBannerId argument into the field.
        setupRecyclerView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        helper.notifyViewChanged(this);
    }

    public static GrouponAfterFragment_.GrouponAfterFragmentBuilder builder() {
        return new GrouponAfterFragment_.GrouponAfterFragmentBuilder();
    }

    private void setupRecyclerView() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A missing key leaves originBannerId unchanged.
            if (args_.containsKey("originBannerId")) {
                originBannerId = args_.getString("originBannerId");
            }
        }
    }

    public static class GrouponAfterFragmentBuilder
            extends FragmentBuilder {
        public GrouponAfterFragment build() {
            GrouponAfterFragment_ fragment_ = new GrouponAfterFragment_();
            // Arguments are set on the fresh instance before it is returned, ahead of any attach.
            fragment_.setArguments(args);
            return fragment_;
        }

        public GrouponAfterFragment_.GrouponAfterFragmentBuilder originBannerId(String originBannerId) {
            args.putString("originBannerId", originBannerId);
            return this;
        }

    }

}
