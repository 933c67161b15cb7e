/*
 * Builds a multi-level picker where each level is a PickerRecyclerView page in data_vp and
 * data_tab_layout shows a tab per picked level. A click on a page comes back through
 * onAreaItemClick. That stores the item in selectedData at the page's level, drops deeper picks
 * and re-highlights every page. A selectable item makes addLevel reuse or create the next page and
 * fill it from the listener's fetch, run on the io scheduler and delivered on the main thread;
 * otherwise onDataChanged gets the selection.
 */
package com.youzan.retail.ui.widget.datapicker

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.youzan.retail.ui.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.yzwidget_data_picker_selection.view.*

class PickerDataView : LinearLayout, PickerRecyclerView.OnAreaItemClickListener {

    // Holds each page's latest fetch subscription, so dispose() cancels every load.
    private val pageDisposables = mutableMapOf<PickerRecyclerView, Disposable?>()

    // Every constructor runs initViews, so the layout, listeners and empty pager exist however the
    // view is built.
    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initViews()
    }

    // Inflation comes first because setupListeners and setupPager reach data_vp and
    // data_tab_layout from the inflated layout.
    private fun initViews() {
        View.inflate(context, R.layout.yzwidget_data_picker_selection, this)
        setupListeners()
        setupPager()
    }

    // Pages in level order; this same list object is passed to the pager adapter in setupPager.
    private val recyclerViews = mutableListOf<PickerRecyclerView>()
    // Picked item per level, index 0 being the first page; trimSelection swaps in a new list
    // rather than editing this one.
    private var selectedData = mutableListOf<PickerItem>()

    private fun setupPager() {
        recyclerViews.clear()
        data_vp.adapter = PickerPagerAdapter(context, recyclerViews)
        updateTabs(true)
    }

    // Makes page level + 1 current and starts its fetch for item. Starting with no pages,
    // addLevel(-1, null) finds -1 > -1 false, so it creates page 0 and shows it.
    fun addLevel(level: Int, item: PickerItem?) {
        val nextLevel = level + 1
        val recyclerView: PickerRecyclerView
        // A page already exists past level: with 3 pages and level 0, 2 > 0 holds, so page 1 is
        // emptied and reused instead of adding a fourth.
        if (recyclerViews.size - 1 > level) {
            recyclerViews[level].adapter?.notifyDataSetChanged()
            recyclerView = recyclerViews[nextLevel]
            recyclerView.setData(emptyList<PickerItem>())
        } else {
            recyclerView = PickerRecyclerView(context)
            recyclerView.setOnAreaItemClickListener(this@PickerDataView)
            recyclerViews.add(recyclerView)
        }
        data_vp.adapter?.notifyDataSetChanged()
        data_vp.offscreenPageLimit = recyclerViews.size
        data_vp.currentItem = nextLevel
        // The load waits for the next frame, and the page's previous subscription is cancelled
        // first so an earlier, slower response cannot overwrite the new list.
        post {
            pageDisposables[recyclerView]?.dispose()
            pageDisposables[recyclerView] = loadData(recyclerView,item)
        }
    }

    // Always asks for page 1 with 100 items; returns null when no listener is set or fetch returns
    // null, leaving the page as it is.
    private fun loadData(recyclerView : PickerRecyclerView, item: PickerItem?): Disposable? {
        return dataPickerListener?.fetch(recyclerView,item, 1, 100)
                ?.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(DataListConsumer(recyclerView), ErrorConsumer)
    }

    private class DataListConsumer(private val recyclerView: PickerRecyclerView) : Consumer<List<PickerItem>> {

        override fun accept(data: List<PickerItem>) {
            recyclerView.setData(data)
        }

    }

    // Failed fetches are dropped silently; the page keeps what it had, which for a reused page is
    // the empty list set in addLevel.
    private object ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            // just ignore
        }
    }

    // The level is the clicked page's position from the pager adapter; with no adapter the click
    // is ignored.
    override fun onAreaItemClick(recyclerView: PickerRecyclerView, itemView: View, position: Int, pickerData: PickerItem) {
        val curLevel = data_vp.adapter?.getItemPosition(recyclerView) ?: return
        updateSelection(curLevel, pickerData)
        if (pickerData.isSelectable) {
            addLevel(curLevel, pickerData)
        } else {
            dataPickerListener?.onDataChanged(selectedData)
        }
        updateTabs(pickerData.isSelectable)
    }

    // Replaces the pick at level or appends one. With three picks, a new pick on page 0 replaces
    // index 0 and trimSelection keeps only that pick. Every page's highlight is then refreshed.
    private fun updateSelection(level : Int, item : PickerItem) {
        if (selectedData.size > level) {
            selectedData[level] = item
        } else {
            selectedData.add(item)
        }
        trimSelection(level)
        syncRecyclerViews()
    }

    /**
        trim selection after changed

        if level is 2(index), remove data 3,4,5...
     */
    private fun trimSelection(level: Int) {
        selectedData = selectedData.filterIndexed { index, _ -> index <= level }.toMutableList()
    }

    /**
        used for slide data_vp sync all the selected data
     */
    private fun syncRecyclerViews() {
        for (i in recyclerViews.indices) {
            if (selectedData.size > i) {
                recyclerViews[i].setSelectedData(selectedData[i])
            } else {
                recyclerViews[i].setSelectedData(null)
            }
        }
    }

    // Two picks with isDataEnd true give three tabs: two SELECTED tabs with the titles and a
    // trailing HINT tab.
    private fun updateTabs(isDataEnd: Boolean) {
        val tabData = mutableListOf<PickerTabLayout.TabData>()
        for (i in 0 until selectedData.size) {
            tabData.add(PickerTabLayout.TabData(PickerTabLayout.TabState.SELECTED, selectedData[i].title))
        }
        if (isDataEnd) {
            tabData.add(getDefaultTab())
        }
        data_tab_layout.setTabs(tabData)
    }


    private fun getDefaultTab(): PickerTabLayout.TabData {
        return PickerTabLayout.TabData(PickerTabLayout.TabState.HINT, "请选择")
    }

    private fun setupListeners() {
        data_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // addLevel never removes pages while tabs follow selectedData, so pages can outnumber
            // tabs; the check avoids selecting a tab that does not exist.
            override fun onPageSelected(position: Int) {
                if (position < data_tab_layout.childCount) {
                    data_tab_layout.selectTab(position)
                }
            }

        })
        data_tab_layout.setOnTabClickListener(object : PickerTabLayout.OnTabClickListener {
            // Tab index equals page index, so tapping a tab shows that level's page.
            override fun onTabClick(tab: View, areaTab: PickerTabLayout.TabData, position: Int) {
                data_vp.currentItem = position
            }

        })
    }

    private var dataPickerListener : DataPickerListener<out PickerItem>? = null

    fun setOnDataPickerListener(listener : DataPickerListener<out PickerItem>?) {
        dataPickerListener = listener
    }

    interface DataPickerListener<T : PickerItem> {
        fun onDataChanged(selectedData: List<PickerItem>)

        fun fetch(recyclerView: PickerRecyclerView, pickerItem: PickerItem?, page: Int, pageSize: Int): Observable<List<T>>?
    }

    // Cancels every pending page fetch and forgets them; a later addLevel starts tracking again.
    fun dispose(){
        pageDisposables.values.forEach { it?.dispose() }
        pageDisposables.clear()
    }
}
