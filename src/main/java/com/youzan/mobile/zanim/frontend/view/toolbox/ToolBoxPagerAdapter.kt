/*
 * Splits tool box items into pages of eight, each shown as a four-column GridView in a ViewPager.
 * createPage builds grids on demand and caches them in pages by position, so revisiting a page
 * reuses the same GridView. getItemPosition returns POSITION_NONE, so notifyDataSetChanged
 * re-instantiates every page.
 */
package com.youzan.mobile.zanim.frontend.view.toolbox

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v4.view.PagerAdapter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBoxAdapter
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBoxItem
import com.youzan.mobile.zanim.frontend.view.DensityUtils.dipToPx

internal class ToolBoxPagerAdapter(private val context: Context,
                                   private val toolBoxes: List<ToolBoxItem>
) : PagerAdapter() {

    private val pages: MutableList<GridView> = mutableListOf()

    /**
     * Ceiling of size / 8: 17 items give 2 + 1 = 3 pages, and 16 items give 2.
     */
    override fun getCount() = if (toolBoxes.isEmpty()) {
        0
    } else {
        if (toolBoxes.size % 8 > 0) {
            toolBoxes.size / 8 + 1
        } else {
            toolBoxes.size / 8
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageGridView = createPage(position)
        // A cached grid may still be attached to an earlier container. A View can have only one
        // parent, so it is detached before addView.
        pageGridView.parent?.run {
            val parentView = this as ViewGroup
            parentView.removeView(pageGridView)
        }
        container.addView(pageGridView)
        return pageGridView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    private fun createPage(position: Int): GridView {
        if (position < pages.size) {
            return pages[position]
        }
        // Earlier slots are built first so pages.add(position, …) stays in range. For example,
        // requesting position 2 with an empty cache builds pages 0 and 1 first.
        while (pages.size < position) {
            createPage(pages.size)
        }
        val gridView = GridView(context).apply {
            numColumns = 4
            gravity = Gravity.CENTER
            verticalSpacing = dipToPx(context, 15.0f)
            // A transparent selector hides the grid's press highlight.
            selector = ColorDrawable(0)
        }
        val pageItems = getPageItems(position)
        gridView.adapter = ToolBoxAdapter(context, pageItems) { view, index ->
            pageItems[index].clickListener.invoke(view, view.context)
        }
        pages.add(position, gridView)
        return gridView
    }

    private fun getPageItems(position: Int): List<ToolBoxItem> {
        val count = getCount()
        if (position >= count) {
            return emptyList()
        }

        // A single page holds the whole list, which is at most eight items.
        if (count == 1) {
            return toolBoxes
        }

        // The last page runs to the end of the list. With 17 items, position 2 gives subList(16,
        // 17).
        if (position == count - 1) {
            return toolBoxes.subList(position * 8, toolBoxes.size)
        }

        return toolBoxes.subList(position * 8, position * 8 + 8)
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
