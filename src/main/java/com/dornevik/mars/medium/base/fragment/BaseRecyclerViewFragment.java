/*
 * Shows a list screen built from an endless recycler inside a swipe-to-refresh layout, with the
 * adapter, data loading and an optional placeholder supplied by subclasses. The adapter is built
 * in onCreate. onViewCreated then finds the views, adds the hidden placeholder, attaches the
 * adapter, runs the subclass setup hook and calls loadData through showContent. Pull-to-refresh
 * starts disabled, and a scroll listener enables it only near the top of the list; refresh
 * callbacks go to the subclass's onRefresh.
 */
package com.dornevik.mars.medium.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.dornevik.mars.medium.view.recycler.EndlessRecyclerView;

public abstract class BaseRecyclerViewFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String LOG_TAG = BaseRecyclerViewFragment.class.getSimpleName();
    protected BaseRecyclerAdapter<T> adapter;
    private EndlessRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout recyclerContainer;
    private View placeholderView;
    /**
     * Running sum of vertical scroll deltas since the listener was added; nothing in this class
     * resets it.
     */
    private int totalScrollY = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any view exists, so the same adapter is
        // attached each time the view is built.
        adapter = createAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_base_endless_recyclerview, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(com.youzan.mobile.privacypolicytool.R.id.recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.mars_red, R.color.mars_red);
        recyclerContainer = view.findViewById(R.id.recycler_container);

        placeholderView = createPlaceholderView();
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
            recyclerContainer.addView(placeholderView);
        }
        initRecyclerView();
        //根据累计滚动距离决定是否允许下拉刷新
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Refresh is allowed only while the summed offset is at most 20 px. Scrolling down
                // 30 then up 15 gives 15, which enables it; scrolling down 30 alone gives 30,
                // which disables it.
                totalScrollY = totalScrollY + dy;
                LogUtils.logDebug(LOG_TAG, "total scroll %s %s", totalScrollY, dy);
                if (totalScrollY <= 20) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    private void initRecyclerView() {
        //initialize swipeRefreshLayout and adapter
        swipeRefreshLayout.setEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setAdapter(adapter);
        // The subclass hook runs after the adapter is attached and before loadData, so extra
        // configuration is in place when data arrives.
        onRecyclerSetup();
        showContent();
    }

    protected void showContent(){
        if (placeholderView!= null) {
            placeholderView.setVisibility(View.GONE);
        }
        loadData();
    }

    protected abstract void loadData();

    public abstract BaseRecyclerAdapter<T> createAdapter();

    protected View createPlaceholderView(){
        return null;
    };

    protected void onRecyclerSetup(){
        //init other params;
    };
}
