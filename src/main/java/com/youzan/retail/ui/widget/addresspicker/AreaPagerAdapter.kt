/*
 * Supplies a fixed list of AreaRecyclerView pages to a ViewPager. Each page is added to the
 * container when it is instantiated and removed when it is destroyed, and the page view itself
 * serves as the page key.
 */
package com.youzan.retail.ui.widget.addresspicker

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class AreaPagerAdapter(private val context: Context?, private val areaViews: List<AreaRecyclerView>)
  : PagerAdapter() {

  override fun isViewFromObject(view: View, obj: Any): Boolean {
    return view == obj
  }

  override fun getCount(): Int {
    return areaViews.size
  }

  override fun instantiateItem(container: ViewGroup,
      position: Int): Any {
    container.addView(areaViews[position])
    return areaViews[position]
  }

  override fun destroyItem(container: ViewGroup, position: Int,
      `object`: Any) {
    // Removal is skipped when the list has no entry at this position.
    if (position >= areaViews.size) {
      return
    }
    container.removeView(areaViews[position])
  }
}
