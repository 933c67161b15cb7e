/*
 * Subclass of GuidePageFragment that supplies its layout, view binding and argument reading
 * through the AndroidAnnotations OnViewChangedNotifier API. onCreate registers this fragment on
 * hooks_ and copies the "index" argument into pageIndex; onCreateView inflates
 * frag_walk_through_page, and onViewCreated fires hooks_ so that onViewChanged binds the five view
 * fields and calls refresh. PageBuilder creates instances that already carry the index in their
 * arguments.
 */
package com.dornevik.mars.business.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * link : {@link GuidePageFragment}
 */
public final class GuidePageFragment_
        extends GuidePageFragment
        implements HasViews, OnViewChangedListener
{

    private View rootView_;
    private final OnViewChangedNotifier hooks_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // hooks_ is the current notifier only while injectFromBundle runs, so the registration
        // lands on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousOnCreateHooks = OnViewChangedNotifier.replaceNotifier(this.hooks_);
        injectFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousOnCreateHooks);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so lookups return null.
        if (rootView_ == null) {
            return null;
        }
        return ((T) rootView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent wins; only a null result falls back to inflating the page
        // layout.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.frag_walk_through_page, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are dropped with the view, since a fragment kept by the pager can
        // outlive its view; onViewChanged binds them again for the next view.
        rootView_ = null;
        logoView = null;
        titleView = null;
        detailView = null;
        downloadButton = null;
        nextButton = null;
    }

    private void injectFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIndexArgument();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hooks_.notifyViewChanged(this);
    }

    public static GuidePageFragment_.PageBuilder builder() {
        return new GuidePageFragment_.PageBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        logoView = ((ImageView) hasViews.internalFindViewById(R.id.logo));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        detailView = ((TextView) hasViews.internalFindViewById(R.id.detail));
        downloadButton = ((TextView) hasViews.internalFindViewById(R.id.btn_to_download));
        nextButton = ((TextView) hasViews.internalFindViewById(R.id.btn_to_next));
        // refresh runs only after all five fields are bound, because it dereferences each of them.
        refresh();
    }

    private void readIndexArgument() {
        Bundle args = getArguments();
        if (args != null) {
            // Without the key, pageIndex keeps its default of 0, the first page.
            if (args.containsKey("index")) {
                pageIndex = args.getInt("index");
            }
        }
    }

    public static class PageBuilder
            extends FragmentBuilder<PageBuilder, GuidePageFragment>
    {

        @Override
        public GuidePageFragment build() {
            // Builds the subclass so the binding above takes effect, although the declared return
            // type is GuidePageFragment.
            GuidePageFragment_ fragment_ = new GuidePageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PageBuilder withIndex(int index) {
            args.putInt("index", index);
            return this;
        }

    }

}
