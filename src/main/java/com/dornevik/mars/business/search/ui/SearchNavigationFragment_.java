/*
 * Binds SearchNavigationFragment to its layout, arguments and menu, and drives its setup. onCreate
 * registers this fragment as a view-change listener, loads the arguments and enables the options
 * menu before calling the parent. After the view is created, the notifier calls onViewChanged,
 * which finds each view, wires the clean-history icon and then calls setUpViews. FragmentBuilder
 * writes arguments under the same bundle keys that loadArguments reads back.
 */
package com.dornevik.mars.business.search.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.view.tagview.TagListView;
import com.youzan.titan.TitanRecyclerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchNavigationFragment_
    extends SearchNavigationFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that the registration in init_ is recorded on it,
        // then restores the previous notifier after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root view, so every lookup
        // returns null.
        if (rootView_ == null) {
            return null;
        }
        return ((T)(rootView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it supplies one. Otherwise frag_search_nav is inflated
        // without attaching it to the container.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.frag_search_nav, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references lets the parent's pending network callbacks see null and skip
        // updating a destroyed view.
        rootView_ = null;
        historySection = null;
        historyList = null;
        hotKeyList = null;
        categoryRecyclerView = null;
        hotKeySection = null;
        suggestionList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        loadArguments();
        // Without this call onCreateOptionsMenu is never invoked, and the search view would never
        // be set up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and runs setUpViews.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static FragmentBuilder builder() {
        return new FragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        historySection = hasViews.internalFindViewById(R.id.search_history_section);
        historyList = ((TagListView) hasViews.internalFindViewById(R.id.search_history_list));
        hotKeyList = ((TagListView) hasViews.internalFindViewById(R.id.hot_key_list));
        categoryRecyclerView = ((TitanRecyclerView) hasViews.internalFindViewById(R.id.category_recyclview));
        hotKeySection = hasViews.internalFindViewById(R.id.hot_key_section);
        suggestionList = ((ListView) hasViews.internalFindViewById(R.id.list_suggestion));
        View internalFindViewById = hasViews.internalFindViewById(R.id.ic_clean_history);
        if (internalFindViewById!= null) {
            internalFindViewById.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clearHistory();
                }

            });
        }
        // Must come after all view lookups, because setUpViews uses every one of these fields.
        setUpViews();
    }

    private void loadArguments() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // The key is spelled "showKeyBord" on both sides, here and in the builder. Both must
            // stay the same or the flag reads as false.
            if (args_.containsKey("showKeyBord")) {
                showKeyBoard = args_.getBoolean("showKeyBord");
            }
            if (args_.containsKey("query")) {
                query = args_.getString("query");
            }
            if (args_.containsKey("recommendQuery")) {
                recommendQuery = args_.getString("recommendQuery");
            }
            if (args_.containsKey("isVipGo")) {
                isVipGo = args_.getBoolean("isVipGo");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_search, menu);
        // Stored before calling the parent, because the parent immediately reads this item's
        // action view.
        searchMenuItem = menu.findItem(R.id.action_search);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public static class FragmentBuilder
        extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder, SearchNavigationFragment>
    {


        @Override
        public SearchNavigationFragment build() {
            // The builder's bundle becomes the fragment's arguments, and onCreate reads it back
            // through loadArguments.
            SearchNavigationFragment_ fragment_ = new SearchNavigationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder setShowKeyBoard(boolean showKeyBoard) {
            args.putBoolean("showKeyBord", showKeyBoard);
            return this;
        }

        public FragmentBuilder setRecommendQuery(String recommendQuery) {
            args.putString("recommendQuery", recommendQuery);
            return this;
        }

        public FragmentBuilder setVipGo(boolean isVipGo) {
            args.putBoolean("isVipGo", isVipGo);
            return this;
        }

    }

}
