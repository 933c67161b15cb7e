/*
 * Adds a swipe-out delete button to every row of the endless list, but only when the layout's list
 * is a SwipeMenuEndlessListView; a plain EndlessListView gets no menu. A tap on the button passes
 * the row position to onItemDelete, which subclasses override to remove the item.
 */
package com.dornevik.mars.medium.view.list;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;

/**
 * 基本实现 EndlessList + SwipeMenuDelete
 */
public abstract class SwipeMenuDeleteEndlessListFragment extends BaseRefreshEndlessListFragment {

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The layout from getLayoutId must declare the list as SwipeMenuEndlessListView for any of
    // this to apply.
    if (listView instanceof SwipeMenuEndlessListView) {
      ((SwipeMenuEndlessListView) listView).setSwipeDirection(1);

      // The creator is called each time the adapter builds a new row layout, so every such row
      // gets its own single delete item.
      SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
          SwipeMenuItem rightMenuItem = new SwipeMenuItem(getActivity());
          rightMenuItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
          // The width is given as 90dp and converted to pixels, so the button keeps its size
          // across screen densities.
          rightMenuItem.setWidth(ResourceUtil.dpToPx(90.0));
          rightMenuItem.setTitle(R.string.delete);
          rightMenuItem.setTitleSize(16);
          rightMenuItem.setTitleColor(Color.WHITE);
          menu.addMenuItem(rightMenuItem);
        }
      };

      ((SwipeMenuEndlessListView) listView).setMenuCreator(creator);
      ((SwipeMenuEndlessListView) listView).setOnMenuItemClickListener(new SwipeMenuEndlessListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
          onItemDelete(position);
          // Returning false makes the list smooth-close the open menu after the click, as its
          // onItemClick shows.
          return false;
        }
      });
    }
  }

  /**
   * No-op by default; position is the row position stored in the clicked menu view.
   */
  protected void onItemDelete(int position) {
  }
}
