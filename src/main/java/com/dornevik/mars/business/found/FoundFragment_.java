/*
 * Supplies FoundFragment's layout, view references and argument values through the
 * AndroidAnnotations view-change notifier, and offers a builder that packs tagId and position into
 * the arguments bundle. The order of calls matters: onCreate registers this instance and reads the
 * arguments, and onViewCreated fires onViewChanged, which binds the views and then calls
 * loadArguments so that setup runs with the views present. onDestroyView clears every view
 * reference, which is why the parent's network callbacks check for null.
 */
package com.dornevik.mars.business.found;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FoundFragment_
        extends FoundFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier while init_ registers the listener, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until a root view exists, and again after it has been destroyed.
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating frag_found when the parent returns no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_found, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        refreshLayout = null;
        recyclerView = null;
        bannerImage = null;
        tabIndicator = null;
        toolbar = null;
        titleView = null;
        scrollView = null;
        newTabIndicator = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and runs the parent's setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FoundFragmentBuilder builder() {
        return new FoundFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        refreshLayout = hasViews.internalFindViewById(R.id.swipe_layout);
        recyclerView = hasViews.internalFindViewById(com.youzan.mobile.privacypolicytool.R.id.recycler_view);
        bannerImage = hasViews.internalFindViewById(R.id.iv_img);
        tabIndicator = hasViews.internalFindViewById(R.id.indicator);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        titleView = hasViews.internalFindViewById(R.id.tool_bar);
        scrollView = hasViews.internalFindViewById(R.id.scrollView);
        newTabIndicator = hasViews.internalFindViewById(R.id.new_indicator);
        // Must follow the lookups, because initViews uses every bound view.
        loadArguments();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Keys absent from the bundle leave tagId and position at their default of 0.
        if (args_!= null) {
            if (args_.containsKey("tagId")) {
                tagId = args_.getLong("tagId");
            }
            if (args_.containsKey("position")) {
                position = args_.getInt("position");
            }
        }
    }

    public static class FoundFragmentBuilder
            extends FragmentBuilder<FoundFragmentBuilder, FoundFragment> {

        @Override
        public FoundFragment build() {
            FoundFragment_ fragment_ = new FoundFragment_();
            // Arguments are set before the fragment is returned, so the values are in place when
            // onCreate injects them.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FoundFragmentBuilder setTagId(long tagId) {
            args.putLong("tagId", tagId);
            return this;
        }

        public FoundFragmentBuilder setPosition(int position) {
            args.putInt("position", position);
            return this;
        }

    }

}
