/*
 * Shows a horizontally scrollable row of picker tabs with an indicator that slides under the
 * selected one. setTabs rebuilds one inflated TextView per TabData in tab_wrapper and selects the
 * last tab; a click notifies the listener, then selects that tab. Each selection is posted, stores
 * selectedIndex, animates tab_indicator under that tab and scrolls tab_scrollview so the tab is on
 * screen.
 */
package com.youzan.retail.ui.widget.datapicker

import android.animation.ObjectAnimator
import android.content.Context
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.retail.ui.R
import kotlinx.android.synthetic.main.yzwidget_data_picker_tab.view.*

class PickerTabLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // Makes only the first indicator move jump without animating.
    private var firstSelect = true
    private var tabs: List<TabData> = mutableListOf()
    private var selectedIndex = 0
    private var onTabClickListener: PickerTabLayout.OnTabClickListener? = null
    private val defaultDuration = 300L

    // Measured once, on first use; scrollToTab compares screen coordinates with it.
    private val screenWidth by lazy {
        val dm = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay.getMetrics(dm)
        dm.widthPixels
    }

    init {
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.yzwidget_data_picker_tab, this)
        buildTabs()
        // Posted so it runs after layout; duration 0 makes the first selection jump.
        post {  //default select and scroll
            selectTab(0, 0)
        }
    }

    private fun buildTabs() {
        tabs.forEachIndexed { index, data ->
            val tab = createTabView() as TextView
            tab.text = data.tabTitle
            // HINT tabs are bold, SELECTED tabs plain, both in the same color.
            when (data.tabState) {
                TabState.HINT -> {
                    tab.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                    tab.paint.isFakeBoldText = true
                }
                TabState.SELECTED -> {
                    tab.setTextColor(ContextCompat.getColor(context, R.color.yzwidget_base_n8))
                    tab.paint.isFakeBoldText = false
                }
                else -> {
                    throw IllegalStateException("tab state error!")
                }
            }
                tab.setOnClickListener { tabView ->
                    onTabClickListener?.onTabClick(tabView, data, index)
                    selectTab(index)
                }
        }
    }

    fun setTabs(tabs: List<TabData>?) {
        // Null clears every tab.
        this.tabs = tabs ?: mutableListOf()
        refreshTabs()
    }

    private fun refreshTabs() {
        tab_wrapper.removeAllViews()
        buildTabs()
        // For an empty list this passes -1, which getCurrentTab resolves to no tab.
        selectTab(tabs.size - 1)
    }

    fun selectTab(index: Int, duration: Long = defaultDuration) {
        // Deferred so freshly added tabs are measured before positions are computed.
        post {
            Log.i("PickerTabLayout", "select index = $index")
            selectedIndex = index
            updateIndicator(duration)
            scrollToTab()
        }
    }

    private fun updateIndicator(duration: Long) {
        moveIndicator(duration)
    }

    private fun moveIndicator(duration: Long) {
        val tab = getCurrentTab()
        val location = intArrayOf(0, 0)
        tab?.getLocationOnScreen(location)
        val startX = tab?.left ?: 0
        val tabWidth = tab?.measuredWidth ?: 0
        val indicatorWidth = tab_indicator.measuredWidth
        // Centers the indicator on the tab's left edge within tab_wrapper: left 100, width 80,
        // indicator 40 gives 100 + (80 - 40) / 2 = 120.
        val newX = startX + (tabWidth - indicatorWidth) / 2

        val anim = ObjectAnimator.ofFloat(tab_indicator, "translationX",
                tab_indicator.translationX, newX.toFloat())

        if (firstSelect) {
            firstSelect = false
            anim.duration = 0
        } else {
            anim.duration = duration
        }
        anim.start()
    }


    private fun scrollToTab() {
        val tab = getCurrentTab()
        val location = intArrayOf(0, 0)
        tab?.getLocationOnScreen(location)
        val startX = location[0]
        val endX = startX + (tab?.measuredWidth ?: 0)

        val divider = resources.getDimensionPixelSize(R.dimen.yzwidget_address_picker_divider)

        // Scrolls a clipped tab into view plus a divider margin: on a 1080-pixel screen, a tab
        // spanning 1000 to 1120 scrolls right by 40 plus the divider.
        if (startX < 0) {
            tab_scrollview.smoothScrollBy(startX - divider, 0)
        } else if (endX > screenWidth) {
            tab_scrollview.smoothScrollBy(endX - screenWidth + divider, 0)
        }

    }

    // Clamps and writes back selectedIndex: 5 with 3 tabs becomes 2; with no tabs it becomes -1,
    // getChildAt returns null and callers fall back to zero offsets.
    private fun getCurrentTab(): View? {
        if (selectedIndex < 0) {
            selectedIndex = 0
        }
        if (selectedIndex >= tab_wrapper.childCount) {
            selectedIndex = tab_wrapper.childCount - 1
        }
        return tab_wrapper.getChildAt(selectedIndex)
    }

    fun setOnTabClickListener(listener: OnTabClickListener?) {
        this.onTabClickListener = listener
    }

    interface OnTabClickListener {

        fun onTabClick(view: View, data: TabData, index: Int)
    }


    enum class TabState {
        HINT,
        SELECTED
    }

    @Keep
    data class TabData(var tabState: TabState,
                       var tabTitle: String)

    private fun createTabView(): View {
        /**
         * Inflated unattached, then appended, so tabs keep the order buildTabs creates them in.
         */
        return LayoutInflater.from(context).inflate(R.layout.yzwidget_data_picker_tab_item, tab_wrapper, false)
                .also {
                    tab_wrapper.addView(it)
                }
    }

}
