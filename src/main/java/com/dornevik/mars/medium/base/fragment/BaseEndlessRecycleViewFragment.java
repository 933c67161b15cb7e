/*
 * Base fragment for a paged list. Subclasses supply an adapter and a DataLoader, and the fragment
 * loads page after page into an EndlessRecyclerView inside a pull-to-refresh layout. loadData
 * starts either an Rx request, for ObservableLoader sources, or a background task; both report to
 * onDataLoaded or onLoadError, which update the adapter, footer, empty view and refresh state.
 * setDataSource, used by pull refresh, clears the list and bumps loadGeneration so that late Rx
 * results are dropped. A random session id, renewed on each refresh, ends every page tag.
 */
package com.dornevik.mars.medium.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mcxiaoke.next.task.Failure;
import com.mcxiaoke.next.task.Success;
import com.mcxiaoke.next.task.TaskBuilder;
import com.mcxiaoke.next.task.TaskQueue;
import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.business.user.remote.CommonSubscriber;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.http.loader.ObservableLoader;
import com.dornevik.mars.medium.util.CommonUtils;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.view.SuperSwipeRefreshLayout;
import com.dornevik.mars.medium.view.SwipeHeaderView;
import com.dornevik.mars.medium.view.SwipeHeaderView_;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.dornevik.mars.medium.view.recycler.EndlessRecyclerView;
import com.dornevik.mars.medium.view.recycler.RecyclerItemClickListener;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 自定义RecycleView fragment基类
 */
public abstract class BaseEndlessRecycleViewFragment<T> extends BaseFragment
        implements SuperSwipeRefreshLayout.OnPullRefreshListener {

    private static final String TAG = BaseEndlessRecycleViewFragment.class.getSimpleName();
    /**
     * 下拉刷新控件
     */
    protected SuperSwipeRefreshLayout swipeLayout;
    /**
     * 用于展示的RecycleView
     */
    protected EndlessRecyclerView recyclerView;
    public RelativeLayout recyclerContainer;

    //列表无数据时显示的空视图
    private View emptyView;

    private View rootView;
    public RecyclerView.LayoutManager layoutManager;

    /**
     * list adapter 子类创建
     */
    protected BaseRecyclerAdapter<T> adapter;
    /**
     * 数据处理类
     */
    public DataLoader<T> dataSource;

    /**
     * session Id
     */
    private String listSessionId;
    /**
     * Running sum of vertical scroll deltas. Pull refresh is allowed only while it stays at 20 or
     * less, and setDataSource resets it to 0.
     */
    private int totalScrollY = 0;
    /**
     * Counts data source replacements, so results of an earlier rx request are not shown.
     */
    private int loadGeneration = 0;
    /**
     * 刷新控件是否允许 刷新
     */
    private boolean refreshEnabled = true;
    /**
     * Controls whether loadData and onDataLoaded toggle the loading state of recyclerView.
     */
    private boolean showProgress = true;

    /**
     * Items placed in front of the list once per load cycle. prependedAdded records whether that
     * has happened and is reset by pull refresh.
     */
    public List<T> prependedItems;
    private boolean prependedAdded = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An existing id is kept, so reattaching does not start a new session.
        if (StringUtil.isEmpty(listSessionId)) {
            listSessionId = CommonUtils.generateRandomId();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //子类 创建数据源
        try {
            // If createDataSource throws, dataSource stays null, and loadData then only hides the
            // progress bar.
            dataSource = createDataSource();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //子类 adapter
        adapter = createAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_base_endless_recyclerview, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (EndlessRecyclerView) view.findViewById(R.id.recycler_view);
        swipeLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipeLayout.setOnPullRefreshListener(this);

        SwipeHeaderView headerView = SwipeHeaderView_.build(getActivity());
        swipeLayout.setHeaderView(headerView);

        rootView = view.findViewById(R.id.root_view);
        recyclerContainer = (RelativeLayout) view.findViewById(R.id.recycler_container);
        // A subclass's empty view starts hidden; onDataLoaded and notifyAdapterChanged show it
        // while the adapter has no data.
        emptyView = createEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            recyclerContainer.addView(emptyView);
        }

        // Binds the adapter and already starts loading the first page.
        setupRecyclerView();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                totalScrollY += dy;
                LogUtils.logDebug(TAG, "total scroll %s %s", totalScrollY, dy);
                if (refreshEnabled) {
                    // Example: scrolling down 30 pixels makes the total 30 and disables pull
                    // refresh, and scrolling back up 30 returns it to 0 and re-enables it. While
                    // refreshEnabled is false, scrolling only updates the total.
                    if (totalScrollY <= 20) {
                        swipeLayout.setEnabled(true);
                    } else {
                        swipeLayout.setEnabled(false);
                    }
                }
            }
        });
    }

    protected void setEmptyView(View emptyView) {
        if (emptyView != null) {
            try {
                if (this.emptyView != null) {
                    recyclerContainer.removeView(this.emptyView);
                }
                this.emptyView = emptyView;
                recyclerContainer.addView(this.emptyView);
                if (getView() != null) {
                    getView().invalidate();
                }
                // Pull refresh is turned off whenever a new empty view is installed; scrolling or
                // onDataLoaded can turn it back on while refreshEnabled holds. Errors while
                // swapping the view are swallowed.
                swipeLayout.setEnabled(false);
            } catch (Exception e){

            }
        }
    }

    @Override
    public void onPullDistance(int distance) {
        // nothing to do
    }

    @Override
    public void onPullEnable(boolean enable) {
        // nothing to do
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden at once, and the reload runs 200 ms later on a Handler of the
        // calling thread. The fresh session id makes the new load's page tags differ.
        swipeLayout.setRefreshing(false);
        listSessionId = CommonUtils.generateRandomId();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Lets the prepended items go in front of the reloaded first page again.
                prependedAdded = false;
                if (dataSource != null) {
                    dataSource.reset();
                    setDataSource(dataSource);
                }
            }
        }, 200);
    }

    /**
     * 重置数据源
     */
    public void reload() {
        // Only resets the loader's paging state; unlike onRefresh, it neither clears the adapter
        // nor starts a load.
        if (dataSource != null) {
            dataSource.reset();
        }
    }

    protected EndlessRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRefreshEnabled(boolean enabled) {
        // The scroll listener and onDataLoaded also check this flag and re-enable the layout only
        // while it is true.
        refreshEnabled = enabled;
        swipeLayout.setEnabled(enabled);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager=layoutManager;
        if (recyclerView != null) {
            final RecyclerView.LayoutManager manager = layoutManager;
            recyclerView.setLayoutManager(manager);

            // In a grid, header and footer rows span the full width while data items take one
            // span; for example, with 2 spans a footer gets 2 and each item gets 1.
            if (manager instanceof GridLayoutManager) {
                ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // adapter is read each time the lookup runs, so it must be set by then.
                        if (adapter.isHeaderItem(position) || adapter.isFooterItem(position)) {
                            return ((GridLayoutManager) manager).getSpanCount();
                        } else {
                            return 1;
                        }
                    }
                });
            }
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        if (recyclerView != null) {
            recyclerView.addItemDecoration(decor);
        }
    }


    protected BaseRecyclerAdapter<T> getAdapter() {
        return adapter;
    }
    /**
     * 创建list adapter 子类实现
     *
     * @return 数据adapter base
     */
    public abstract BaseRecyclerAdapter<T> createAdapter();

    /**
     * 子类创建数据源
     *
     * @return 数据处理类
     */
    public abstract DataLoader<T> createDataSource() throws Exception;

    protected String buildPageTag(int page) {
        // Example: banner id B, page 0 and session S give "B~list~1~S"; the page number in the tag
        // starts at 1.
        StringBuilder builder = new StringBuilder().append(getBannerId()).append("~").append("list").append("~")
                .append(page + 1);
        if (StringUtil.isEmpty(listSessionId)) {
            listSessionId = CommonUtils.generateRandomId();
        }
        return builder.append("~").append(listSessionId).toString();
    }

    /**
     * 创建emptyview
     */
    protected View createEmptyView() {
        return null;
    }

    /**
     * 获取数据项数量（不含额外项）
     *
     * @return
     */
    protected int getDataCount() {
        // Subtracts the adapter's extra items from its count; without an adapter the count is 0.
        if (adapter != null) {
            return adapter.getItemCount() - adapter.getExtraItemCount();
        } else {
            return 0;
        }
    }

    public void addOnItemTouchListener(RecyclerItemClickListener listener) {
        if (recyclerView != null) {
            recyclerView.addOnItemTouchListener(listener);
        }
    }

    private void setupRecyclerView() {
        // Pull refresh stays off until the first data arrives in onDataLoaded.
        swipeLayout.setEnabled(false);
        recyclerView.setAdapter(adapter);
        onAdapterBound();

        //添加loadmore的loadlistener
        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView view) {
                loadData();
            }
        });

        recyclerView.setLoadMoreEnabled(true);

        if (StringUtil.isEmpty(listSessionId)) {
            listSessionId = CommonUtils.generateRandomId();
        }
        loadData();
    }

    private void loadData() {
        // With no source, or no further pages, only the progress bar is hidden and nothing is
        // requested.
        if (dataSource == null || !dataSource.hasMore()) {
            hideProgressBar();
            return;
        }
        if (showProgress) {
            recyclerView.setLoading(true);
        }
        if (dataSource instanceof ObservableLoader) {  //rx 请求
            ((ObservableLoader) dataSource).createObservable(getActivity())
                    .subscribe(new CommonSubscriber<List<T>>(getActivity()) {
                        // The generation is captured when the subscriber is created, so if
                        // setDataSource runs before the result arrives, onNext and onError ignore
                        // it. CommonSubscriber's own error handling still runs first.
                        private final int generation = loadGeneration;

                        @Override
                        public void onNext(List<T> entities) {
                            if (generation != loadGeneration) {
                                return;
                            }
                            BaseEndlessRecycleViewFragment.this.onDataLoaded(entities);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (generation != loadGeneration) {
                                return;
                            }
                            BaseEndlessRecycleViewFragment.this.onLoadError(e);
                        }
                    });
        } else {  //异步任务请求
            // Cancels earlier tasks started for this fragment, so only the newest page request
            // delivers a result.
            TaskQueue.getDefault().cancelAll(this);
            TaskBuilder.create(new Callable<List<T>>() {
                @Override
                public List<T> call() throws Exception {
                    return dataSource.loadMore();
                }
            }).success(new Success<List<T>>() {
                @Override
                public void onSuccess(List<T> entities, Bundle extras) {
                    BaseEndlessRecycleViewFragment.this.onDataLoaded(entities);
                }
            }).failure(new Failure() {
                @Override
                public void onFailure(Throwable error, Bundle extras) {
                    BaseEndlessRecycleViewFragment.this.onLoadError(error);
                }
            }).with(BaseEndlessRecycleViewFragment.this).start();
        }

    }

    protected void onLoadError(Throwable throwable) {
        LogUtils.logException(TAG, throwable);
        // Paging stops after an error. An empty list shows the load-error message in the footer;
        // otherwise the footer is reset and the no-more-data message is shown.
        recyclerView.setLoadMoreEnabled(false);
        swipeLayout.setRefreshing(false);

        if (adapter.isDataEmpty()) {
            recyclerView.showFooterMessage(ResourceUtil.getString(R.string.toast_error_loaded));
        } else {
            recyclerView.resetFooter();
            showNoMoreData();
        }
    }

    protected void showNoMoreData() {
        recyclerView.showFooterMessage(ResourceUtil.getString(R.string.toast_has_loaded_finish));
        recyclerView.setLoadMoreEnabled(false);
    }

    protected void onAdapterBound() {}

    protected void onDataLoaded(List<T> entities) {
        swipeLayout.setRefreshing(false);
        if (refreshEnabled) {
            swipeLayout.setEnabled(true);
        }
        // Prepended items go in front of only the first batch after a reset. entities must be
        // mutable, because addAll changes it in place.
        if (prependedItems != null && prependedItems.size() > 0 && !prependedAdded) {
            prependedAdded = true;
            entities.addAll(0, prependedItems);
        }
        adapter.addData(entities);
        if (showProgress) {
            recyclerView.setLoading(false);
        }
        if (emptyView != null) {
            emptyView.setVisibility(adapter.isDataEmpty() ? View.VISIBLE : View.GONE);
        }

        // An empty batch, or a source without more pages, ends paging; otherwise the next scroll
        // to the end loads again.
        if (entities.isEmpty() || !dataSource.hasMore()) {
            showNoMoreData();
        } else {
            recyclerView.setLoadMoreEnabled(true);
        }

        try {
            // Exceptions thrown while posting the refresh are logged rather than propagated.
            notifyAdapterChanged();
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
        }
    }

    protected String getSessionId() {
        return listSessionId;
    }

    protected void setDataSource(final DataLoader<T> dataSource) {
        // The switch runs on the UI thread. If the view is not created yet, only the source is
        // stored, and setupRecyclerView loads from it later.
        MarsAppLike.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseEndlessRecycleViewFragment.this.dataSource = dataSource;
                if (BaseEndlessRecycleViewFragment.this.recyclerView == null) {
                    return;
                }
                BaseEndlessRecycleViewFragment.this.recyclerView.setLoadMoreEnabled(false);
                BaseEndlessRecycleViewFragment.this.recyclerView.resetFooter();

                BaseEndlessRecycleViewFragment.this.adapter.clearData();
                BaseEndlessRecycleViewFragment.this.totalScrollY = 0;
                // Bumping the generation makes Rx responses from the previous source be dropped;
                // background tasks are cancelled in loadData instead.
                BaseEndlessRecycleViewFragment.this.loadGeneration++;
                BaseEndlessRecycleViewFragment.this.loadData();
            }
        });
    }

    protected void setPrependedItems(List<T> items) {
        // A null list is ignored. Otherwise the list is kept, so that if it is not inserted here,
        // onDataLoaded prepends it to the next first batch.
        if (items != null) {
            prependedItems = items;
            // Items that arrive after the first batch is shown go in front of it now.
            if (!prependedAdded && !items.isEmpty() && adapter != null && !adapter.isDataEmpty()) {
                prependedAdded = true;
                adapter.getItems().addAll(0, items);
                notifyAdapterChanged();
            }
        }
    }

    protected void notifyAdapterChanged() {
        MarsAppLike.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Also keeps the empty view's visibility in step with the adapter's contents after
                // each change.
                adapter.notifyDataSetChanged();
                if (emptyView != null) {
                    emptyView.setVisibility(adapter.isDataEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

}
