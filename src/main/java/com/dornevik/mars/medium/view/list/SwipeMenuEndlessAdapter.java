/*
 * Wraps another ListAdapter so each row's content sits inside a SwipeMenuLayout with a swipe menu.
 * getView asks the wrapped adapter for the content, reusing a recycled layout's content view when
 * it can. createSwipeMenuLayout builds the menu through createMenu, a SwipeMenuView whose clicks
 * come back to this adapter, and the layout using the parent list's interpolators. The parent must
 * be a SwipeMenuEndlessListView or the cast in createSwipeMenuLayout fails.
 */
package com.dornevik.mars.medium.view.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.dornevik.mars.medium.view.list.SwipeMenuAdapter;
import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuView;
import com.dornevik.mars.medium.util.CommonUtils;

/**
 * 为 SwipeMenuEndlessListView 包装 adapter，给每一项加上滑动菜单
 */
public class SwipeMenuEndlessAdapter extends SwipeMenuAdapter {

  /**
   * Kept here as well as in super because getView and createSwipeMenuLayout call the wrapped
   * adapter directly.
   */
  private ListAdapter adapter;
  private Context context;

  public SwipeMenuEndlessAdapter(Context context, ListAdapter adapter) {
    super(context, adapter);
    this.context = context;
    this.adapter = adapter;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    SwipeMenuLayout layout;

    // With nothing to recycle, the wrapped adapter builds fresh content (null convertView) and a
    // new layout is made around it.
    if (convertView == null) {
      layout = createSwipeMenuLayout(position, adapter.getView(position, null, parent), parent);
    } else {
      // The cast assumes every recycled view handed back by the list was produced by this adapter.
      layout = (SwipeMenuLayout) convertView;

      View use = adapter.getView(position, (layout).getContentView(), parent);
      // If the wrapped adapter returned a view other than the layout's current content (per
      // CommonUtils.hashEquals), a new layout is built around it.
      if (!CommonUtils.hashEquals(use, layout.getContentView())) {
        layout = createSwipeMenuLayout(position, use, parent);
      }

      // A recycled layout may still be open from its old row, so it is closed and given the new
      // position; otherwise menu clicks would report the old position.
      layout.closeMenu();
      layout.setPosition(position);
    }
    return layout;
  }

  /**
   * 为一项内容创建带滑动菜单的 SwipeMenuLayout
   */
  private SwipeMenuLayout createSwipeMenuLayout(int position, View view, ViewGroup parent) {
    SwipeMenu menu = new SwipeMenu(context);
    // The wrapped adapter's view type is stored on the menu, so a creator can build different
    // menus per row type.
    menu.setViewType(adapter.getItemViewType(position));
    createMenu(menu);

    SwipeMenuView menuView = new SwipeMenuView(menu, null);
    // Button clicks come back to this adapter's onItemClick, which the list view overrides.
    menuView.setOnSwipeItemClickListener(this);

    SwipeMenuEndlessListView listView = (SwipeMenuEndlessListView) parent;
    SwipeMenuLayout contentView = new SwipeMenuLayout(view, menuView,
        listView.getCloseInterpolator(), listView.getOpenInterpolator());
    contentView.setPosition(position);
    return contentView;
  }
}
