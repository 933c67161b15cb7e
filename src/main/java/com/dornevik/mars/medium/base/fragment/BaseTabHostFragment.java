/*
 * Hosts child fragments in a FragmentTabHost, set up on the view's tab host with the child
 * fragment manager and a content container. Activity results are forwarded to the fragment of the
 * selected tab.
 */
package com.dornevik.mars.medium.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.view.tabIndicator.TabIndicatorItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 利用FragmentTabHost实现的tab layout。
 */
public abstract class BaseTabHostFragment extends BaseFragment {

    private static final String LOG_TAG = BaseTabHostFragment.class.getSimpleName();

    private FragmentTabHost tabHost;
    private List<String> tabTags = new ArrayList<>();
    private List<TabIndicatorItem> tabItems = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_base_host_tab,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        tabHost = view.findViewById(android.R.id.tabhost);

        // The tab host must be set up before any tab is added; using the child fragment manager
        // keeps the tab fragments nested inside this fragment.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        // Zero clears all divider flags, so no dividers appear between tab indicators.
        tabHost.getTabWidget().setShowDividers(0);
    }

    protected BaseFragment getCurrentFragment() {
        // FragmentTabHost adds each tab's fragment under its tab spec tag.
        return (BaseFragment)getChildFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tab fragments must be BaseFragment instances, because the lookup casts them to that
        // type.
        if (getCurrentFragment() != null) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }
}
