/*
 * Pages a fixed list of PickerRecyclerView instances in a ViewPager, using each view itself as the
 * page key, so adding, removing and locating a page all go through its index in that list.
 */
package com.youzan.retail.ui.widget.datapicker

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class PickerPagerAdapter(private val context: Context?, private val views: List<PickerRecyclerView>) : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun getCount() = views.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Ignores positions past the end of the list.
        if (position >= views.size) return
        container.removeView(views[position])
    }

    override fun getItemPosition(item: Any): Int {
        return views.indexOf(item)
    }

}
