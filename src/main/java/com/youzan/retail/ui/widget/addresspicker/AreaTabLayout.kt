/*
 * Draws a horizontal row of area tabs with a sliding indicator under the selected tab, inside a
 * scroll view that brings that tab on screen. setTabs replaces the list, reuses or creates
 * TextViews in tab_wrapper to match it, trims extra views and selects the last tab. Selection is
 * always posted, so views are measured before it runs. It animates the indicator (200 ms by
 * default, with no animation the first time) and scrolls the tab into view. A tap on a tab
 * notifies the listener and then selects that tab.
 */
package com.youzan.retail.ui.widget.addresspicker

import android.animation.ObjectAnimator
import android.annotation.TargetApi
import android.content.Context
import android.support.annotation.Keep
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.retail.ui.R
import com.youzan.retail.ui.anim.interpolator.CubicBezierInterpolator
import kotlinx.android.synthetic.main.yzwidget_area_tab.view.*

class AreaTabLayout : LinearLayout {

  constructor(context: Context?) : super(context) {
    initView()
  }

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    initView()
  }

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
      : super(context, attrs, defStyleAttr) {
    initView()
  }

  @TargetApi(21)
  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
      : super(context, attrs, defStyleAttr, defStyleRes) {
    initView()
  }

  // Screen width in pixels, read once on first use. scrollTabIntoView compares on-screen tab edges
  // against it.
  private val mScreenWidth by lazy {
    val manager = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
    val metrics = DisplayMetrics()
    manager.defaultDisplay.getMetrics(metrics)
    metrics.widthPixels
  }

  companion object {

    val hintTab = AreaTab(TabState.HINT, "请选择")
  }

  //tabs
  private var tabs: List<AreaTab> = mutableListOf()
  private var selectedIndex = 0
  private var onTabClickListener: OnTabClickListener? = null
  private val animDuration = 200L

  @Keep
  data class AreaTab(var tabState: TabState, var tabTitle: String) {

    /**
     * Equality and hashCode use only tabTitle and ignore tabState, so a HINT tab and a SELECTED
     * tab with the same title count as equal.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      other as AreaTab

      if (tabTitle != other.tabTitle) return false

      return true
    }

    override fun hashCode(): Int {
      return tabTitle.hashCode()
    }
  }

  interface OnTabClickListener {

    fun onTabClick(view: View, tab: AreaTab, index: Int)
  }

  enum class TabState {
    HINT, SELECTED
  }

  private fun initView() {
    View.inflate(context, R.layout.yzwidget_area_tab, this)
    updateTabViews()
    // Queues a selection of the first tab with zero duration, so the indicator starts under tab 0
    // without moving.
    post {
      selectTab(0, 0)
    }
  }

  private fun updateTabViews() {
    val size: Int = tabs.size

    tabs.forEachIndexed { index, areaTab ->
      val view = tab_wrapper.getChildAt(index)
      var tabView: TextView? = view as? TextView
      // Holds the tab after the current one, or null when the current tab is the last.
      val lastTab = if (index in 0 until (size - 1)) tabs[index + 1] else null
      //如果没有tab view 直接添加
      if (tabView == null) {
        tabView = createTabView(areaTab.tabTitle)
        tab_wrapper.addView(tabView)
      } else if (index == size - 2
          && TextUtils.equals(hintTab.tabTitle, areaTab.tabTitle)
          && TextUtils.equals(hintTab.tabTitle, lastTab?.tabTitle)) {
        //因为tab被重复使用了 所以需要做部分移动动画
        val currentReplaceTab = createTabView(areaTab.tabTitle)
        // This branch runs when both the second-to-last and the last tab carry the hint title. The
        // existing view at this index slides right by the new text width plus the divider padding,
        // and a fresh view is inserted in front of it. For example, text 60 px wide with 8 px of
        // padding animates translationX to 68.
        val replaceViewWidth = currentReplaceTab.paint
            .measureText(currentReplaceTab.text.toString())
            .toInt()
        animateTabTo(animDuration, tabView,
            replaceViewWidth + tab_wrapper.dividerPadding)
        tab_wrapper.addView(currentReplaceTab, index)
        tabView = currentReplaceTab
      } else {
        // The existing view is reused and only its text changes; requestLayout remeasures it for
        // the new width.
        tabView.text = areaTab.tabTitle
        tabView.requestLayout()
      }
      // Both states use the same color; only HINT gets fake-bold text.
      when (areaTab.tabState) {
        TabState.HINT -> {
          tabView.setTextColor(
              ContextCompat.getColor(context, R.color.yzwidget_base_n8))
          tabView.paint?.isFakeBoldText = true
        }
        TabState.SELECTED -> {
          tabView.setTextColor(
              ContextCompat.getColor(context, R.color.yzwidget_base_n8))
          tabView.paint?.isFakeBoldText = false
        }
        else -> throw IllegalStateException("tab state error!")
      }
      tabView.setOnClickListener {
        onTabClickListener?.onTabClick(it, areaTab, index)
        selectTab(index)
      }
    }
    // Surplus views are removed from the end. For example, 5 views and 3 tabs remove index 3
    // twice.
    if (size < tab_wrapper.childCount) {
      val diff = tab_wrapper.childCount - size
      repeat(diff, {
        tab_wrapper.removeViewAt(size)
      })
    }
  }

  fun setTabs(tabs: List<AreaTab>?) {
    this.tabs = tabs ?: mutableListOf()
    updateTabs()
  }

  private fun updateTabs() {
    updateTabViews()
    // Always selects the last tab. With an empty list this is -1: animateToSelectedIfValid ignores
    // it, and scrollTabIntoView finds no view and does not scroll.
    selectTab(tabs.size - 1)
  }

  fun selectTab(index: Int, animDuration: Long = this.animDuration) {
    // Posting defers the work until child views have been measured and laid out, so their
    // positions can be read.
    post {
      selectedIndex = index
      animateToSelectedIfValid(animDuration)
      scrollTabIntoView()
    }
  }

  fun setOnTabClickListener(onTabClickListener: OnTabClickListener?) {
    this.onTabClickListener = onTabClickListener
  }

  private fun animateToSelectedIfValid(duration: Long) {
    if (selectedIndex >= 0 && selectedIndex < tab_wrapper.childCount) {
      animateIndicator(duration)
    }
  }

  private fun animateTabTo(animDuration: Long,
      view: View?, width: Int?) {
    val viewLocation = IntArray(2)
    if (view == null) return
    view.getLocationOnScreen(viewLocation)
    val viewDisplayWidth = view.measuredWidth
    val targetWidth = width ?: (view.left + (viewDisplayWidth
        - view.measuredWidth) / 2)
    val translateAnim = ObjectAnimator.ofFloat(view, "translationX",
        view.translationX, targetWidth.toFloat())
    translateAnim.interpolator = CubicBezierInterpolator(0f, 0f, 0.58f, 1f)
    translateAnim.duration = animDuration
    translateAnim.start()
  }

  private fun animateIndicator(animDuration: Long) {
    val selectedViewLocation = IntArray(2)
    val selectedView = getTabViewAt(selectedIndex)
    selectedView?.getLocationOnScreen(selectedViewLocation)

    // Centers the indicator under the tab: the tab's left edge plus half the width difference. For
    // example, left 100, a tab 80 wide and an indicator 20 wide give 130.
    val needTranslateX = (selectedView?.left ?: 0) + ((selectedView?.measuredWidth ?: 0)
        - tab_indicator.measuredWidth) / 2
    val translateAnim = ObjectAnimator.ofFloat(tab_indicator, "translationX", tab_indicator.translationX,
        needTranslateX.toFloat())
    translateAnim.interpolator = CubicBezierInterpolator(0f, 0f, 0.58f, 1f)
    // The first indicator move jumps without animation, whoever calls it. firstLayout is declared
    // further down but is initialized before any constructor body calls initView.
    if (firstLayout) {
      firstLayout = false
      translateAnim.duration = 0
    } else {
      translateAnim.duration = animDuration
    }
    translateAnim.start()
  }

  private fun scrollTabIntoView() {
    val selectedViewLocation = IntArray(2)
    val selectedView = getTabViewAt(selectedIndex)
    selectedView?.getLocationOnScreen(selectedViewLocation)

    val scrollX = tab_scrollview.scrollX
    val totalLength = selectedViewLocation[0] + (selectedView?.measuredWidth ?: 0)
    val diffSize = resources.getDimensionPixelSize(R.dimen.yzwidget_address_picker_divider)
    // If the tab's left edge is off screen, this scrolls left past it by one divider. If its right
    // edge passes the screen width, it scrolls right by the overflow plus one divider. For
    // example, a right edge at 1100 on a 1080 px screen with a 16 px divider scrolls 36.
    if (selectedViewLocation[0] < 0) {
      tab_scrollview.smoothScrollBy(selectedViewLocation[0] - diffSize, 0)
    } else if (totalLength > mScreenWidth) {
      tab_scrollview.smoothScrollBy(totalLength - mScreenWidth + diffSize, 0)
    }
  }

  private fun getTabViewAt(curIndex: Int): View? {
    return if (curIndex in 0 until tab_wrapper.childCount) tab_wrapper.getChildAt(
        curIndex) else null
  }

  private var firstLayout = true

  private fun createTabView(sequence: CharSequence): TextView {
    val textView = TextView(context)
    textView.setTextColor(resources.getColor(R.color.yzwidget_base_n8))
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_15))
    textView.text = sequence
    textView.gravity = Gravity.CENTER
    textView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT)
    return textView
  }
}
