/*
 * Subclass of GoodsListWebFragment, built on the AndroidAnnotations API, that copies fragment
 * arguments into the parent's fields and binds the top bar views. onCreate makes its own notifier
 * current, and init_ registers this fragment with it and injects url, title and hideSearchView
 * before the parent's onCreate reads them. After the view is created the notifier calls
 * onViewChanged, which finds the views in the saved root view, wires the back and search clicks
 * and calls refreshTopBar. FragmentBuilder_ stores values under the same keys that
 * injectFragmentArguments_ reads.
 */
package com.dornevik.mars.business.webpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsListWebFragment_
    extends GoodsListWebFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so
        // this fragment's own notifier is made current for init_ and the parent's onCreate, and
        // the earlier one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept so internalFindViewById can search it; it is null before this call
        // and after onDestroyView.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the parent has set up the view, so the lookups find the
        // inflated layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references along with the root so the destroyed hierarchy is not kept;
        // the next onViewChanged binds them again.
        contentView_ = null;
        topView = null;
        searchButton = null;
        backIcon = null;
    }

    public static GoodsListWebFragment_.FragmentBuilder_ builder() {
        return new GoodsListWebFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no root view; onViewChanged then leaves the missing view's
        // field null and skips its click listener.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = hasViews.internalFindViewById(R.id.top_view);
        searchButton = hasViews.internalFindViewById(R.id.btn_search);
        backIcon = hasViews.internalFindViewById(R.id.ic_back);
        if (backIcon!= null) {
            backIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoodsListWebFragment_.this.finishPage();
                }

            }
            );
        }
        if (searchButton!= null) {
            searchButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoodsListWebFragment_.this.openSearch();
                }

            }
            );
        }
        // Runs after the views are bound so the bar's visibility and text follow the injected
        // arguments.
        refreshTopBar();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A field is overwritten only when its key is present, so missing keys keep
            // hideSearchView false and title and url null.
            if (args_.containsKey("hideSearchView")) {
                hideSearchView = args_.getBoolean("hideSearchView");
            }
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
            if (args_.containsKey("url")) {
                url = args_.getString("url");
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GoodsListWebFragment_.FragmentBuilder_, GoodsListWebFragment>
    {


        @Override
        public GoodsListWebFragment build() {
            // Creates GoodsListWebFragment_ rather than the parent type, so argument injection and
            // view binding take place even though the return type is GoodsListWebFragment.
            GoodsListWebFragment_ fragment_ = new GoodsListWebFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public GoodsListWebFragment_.FragmentBuilder_ url(String url) {
            args.putString("url", url);
            return this;
        }

        public GoodsListWebFragment_.FragmentBuilder_ title(String title) {
            args.putString("title", title);
            return this;
        }

        public GoodsListWebFragment_.FragmentBuilder_ hideSearchView(boolean hideSearchView) {
            args.putBoolean("hideSearchView", hideSearchView);
            return this;
        }

    }

}
