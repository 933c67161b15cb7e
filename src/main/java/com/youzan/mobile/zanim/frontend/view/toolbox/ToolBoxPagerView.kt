/*
 * Compound LinearLayout that inflates the tool box layout into itself and links its ViewPager to a
 * circle page indicator. setUp must be called with the items; it builds a new ToolBoxPagerAdapter
 * each time, replacing any earlier one.
 */
package com.youzan.mobile.zanim.frontend.view.toolbox

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBoxItem

class ToolBoxPagerView(context: Context,
                       attrs: AttributeSet? = null,
                       defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val viewPager: ViewPager
    private val indicator: IMCirclePagerIndicator

    init {
        // Passing this as the root attaches the inflated children to this view.
        val root = LayoutInflater.from(context).inflate(R.layout.zanim_layout_input_toolbox_grid, this)
        viewPager = root.findViewById(R.id.tool_box_pager)
        indicator = root.findViewById(R.id.toolbox_pager_indicator)
    }

    fun setUp(toolBoxs: List<ToolBoxItem>) {
        val pagerAdapter = ToolBoxPagerAdapter(context, toolBoxs)
        viewPager.adapter = pagerAdapter
        indicator.run {
            setViewPager(viewPager)
            // The indicator is shown only when there is more than one page. INVISIBLE keeps its
            // space in the layout.
            visibility = if (toolBoxs.size > 8) View.VISIBLE else View.INVISIBLE
        }

    }
}
