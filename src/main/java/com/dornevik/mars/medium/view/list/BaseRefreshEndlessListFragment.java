/*
 * Base fragment pairing an EndlessListView with a SwipeRefreshLayout. onCreateView inflates the
 * layout from getLayoutId and keeps the list, swipe layout and empty view. onViewCreated registers
 * this fragment as the refresh listener and the footer refresh listener, and subclasses supply
 * both callbacks. A scroll listener enables pull-to-refresh only while the list is scrolled to its
 * top, so a downward drag in the middle of the list scrolls instead of refreshing.
 */
package com.dornevik.mars.medium.view.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.mcxiaoke.next.ui.endless.EndlessListView;
import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.util.LogUtils;

/**
 * base view use for: {@link EndlessListView} + {@link SwipeRefreshLayout} base implements
 */
public abstract class BaseRefreshEndlessListFragment extends BaseFragment
    implements SwipeRefreshLayout.OnRefreshListener, EndlessListView.OnFooterRefreshListener {

  EndlessListView listView;

  TextView emptyView;

  SwipeRefreshLayout swipeLayout;

  /**
   * Gates the scroll listener: while false, the swipe layout's enabled state is left as it is.
   */
  private boolean swipeEnabled = true;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View root = inflater.inflate(getLayoutId(), container, false);

    listView = (EndlessListView) root.findViewById(R.id.list);
    listView.setFooterDividersEnabled(true);

    swipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_layout);

    emptyView = (TextView) root.findViewById(R.id.empty_view);

    return root;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    listView.setOnFooterRefreshListener(this);
    swipeLayout.setOnRefreshListener(this);
    swipeLayout.setColorSchemeResources(R.color.mars_red, R.color.mars_red);
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked only when the scroll state changes, not on every onScroll frame, so the refresh
        // gesture's enabled state updates when scrolling starts or stops.
        int scrollOffset = getScrollOffset();
        LogUtils.logDebug(TAG, "onScrollStateChanged() %s", scrollOffset);
        // With an offset of 0 (top row fully shown, or no rows) refresh is enabled; any positive
        // offset disables it.
        if (swipeEnabled) swipeLayout.setEnabled(scrollOffset > 0 ? false : true);
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

      }
    });
  }

  /**
   * Estimates how far the list is scrolled, assuming rows above have the first visible row's
   * height. Example: first visible position 3, row height 100, child top -40 gives 3*100 - (-40) =
   * 340.
   */
  private int getScrollOffset() {
    View firstChild = listView.getChildAt(0);
    if (firstChild == null) {
      return 0;
    }
    int firstVisiblePosition = listView.getFirstVisiblePosition();
    int height = firstChild.getHeight();
    return firstVisiblePosition * height - firstChild.getTop();
  }

  /**
   * Subclasses may override this, but the layout must still contain list, swipe_layout and
   * empty_view of the types cast in onCreateView.
   */
  public int getLayoutId() {
    return R.layout.frag_refresh_less_list;
  }
}
