/*
 * Adapts the panel's flattened list of grid pages to a ViewPager. The page count and the page
 * views both come from EmotionPanel, which builds and keeps the views, so the adapter only
 * attaches and detaches them.
 */
package com.youzan.mobile.zaninput;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

class EmotionPagerAdapter extends PagerAdapter {

  @NonNull
  private final EmotionPanel panel;

  EmotionPagerAdapter(@NonNull Context context, @NonNull EmotionPanel panel) {
    this.panel = panel;
  }

  @Override
  public int getCount() {
    return panel.getEmotionPageCount();
  }

  /**
   * 表情页界面
   */
  @Override
  public Object instantiateItem(ViewGroup container, final int position) {

    View view = panel.getPageView(container, position);

    // The panel hands back the same view objects again, so a view may still sit in an old parent;
    // it is detached first, since ViewGroup.addView throws for a child that already has a parent.
    ViewParent vp = view.getParent();
    if (vp != null) {
      ViewGroup parent =(ViewGroup)vp;
      parent.removeView(view);
    }

    container.addView(view);

    return view;
  }

  @Override
  public void destroyItem(ViewGroup view, int position, Object object) {
    view.removeView((View) object);
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    // POSITION_NONE makes each notifyDataSetChanged drop and re-instantiate every page, which
    // picks up regenerated grids.
    return POSITION_NONE;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}
