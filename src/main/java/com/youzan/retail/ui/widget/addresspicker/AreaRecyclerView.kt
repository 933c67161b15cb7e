/*
 * Shows a vertical list of Address names in which at most one row is checked, matching rows by
 * name rather than by object. Assigning areas refreshes the whole list. setSelectedArea and a row
 * tap both clear the old checked row first, then store the new selection and redraw only the
 * affected rows. A tap on the row that is already checked does nothing; any other tap notifies the
 * item click listener after the redraw.
 */
package com.youzan.retail.ui.widget.addresspicker

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.retail.ui.R
import com.youzan.retail.ui.widget.CheckBoxView

class AreaRecyclerView(context: Context) : RecyclerView(context) {

  private var selectedArea: Address? = null
  private var onAreaItemClickListener: OnAreaItemClickListener? = null
  var areas: List<Address>? = null
  /**
   * This getter is exposed to Java as getArea. The setter depends on the adapter installed in
   * init, which is why it uses a non-null assertion.
   */
  @JvmName("getArea") get
  set(value) {
    field = value
    adapter!!.notifyDataSetChanged()
  }

  init {
    initLayout()
  }

  private fun initLayout() {
    val manager = LinearLayoutManager(context)
    manager.orientation = LinearLayoutManager.VERTICAL
    layoutManager = manager
    adapter = AreaItemAdapter()
    isNestedScrollingEnabled = false
  }

  fun setSelectedArea(area: Address?) {
    clearSelection()
    selectedArea = area
    areas?.forEachIndexed { index, address ->
      if (TextUtils.equals(area?.name, address.name)) {
        adapter!!.notifyItemChanged(index)
      }
    }
  }

  fun setOnAreaItemClickListener(onAreaItemClickListener: OnAreaItemClickListener) {
    this.onAreaItemClickListener = onAreaItemClickListener
  }

  inner class AreaItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val titleView: TextView = itemView.findViewById<TextView>(R.id.area_item_tv)!!
    val checkBox: CheckBoxView = itemView.findViewById<CheckBoxView>(R.id.area_item_checkbox)!!
  }

  inner class AreaItemAdapter : RecyclerView.Adapter<AreaItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup,
        viewType: Int): AreaItemViewHolder {
      val view = LayoutInflater.from(parent.context)
          .inflate(R.layout.yzwidget_area_rv_item, parent, false)
      return AreaItemViewHolder(view)
    }

    override fun getItemCount(): Int {
      return areas?.size ?: 0
    }

    override fun onBindViewHolder(holder: AreaItemViewHolder, position: Int) {
      // The assertion holds because getItemCount returns 0 while areas is null, so no row is bound
      // then.
      val value = areas!![position]

      holder.titleView.text = value.name
      //根据选中省的名字 设置item选中状态
      holder.checkBox.isChecked = TextUtils.equals(selectedArea?.name, value.name)
      holder.titleView.isSelected = holder.checkBox.isChecked

      holder.itemView.setOnClickListener {
        if (!TextUtils.equals(selectedArea?.name, value.name)) {
          clearSelection()
          selectedArea = value
          notifyItemChanged(position)
          onAreaItemClickListener?.onItemClick(holder.itemView, value)
        }
      }
      // The row handles taps, not the check box; the box only shows the checked state.
      holder.checkBox.isClickable = false
    }
  }

  private fun clearSelection() {
    // selectedArea is set to null inside the loop, so only the first row with a matching name is
    // redrawn as unchecked. Later rows with the same name no longer match.
    areas?.forEachIndexed { index, address ->
      if (TextUtils.equals(selectedArea?.name, address.name)) {
        selectedArea = null
        adapter!!.notifyItemChanged(index)
      }
    }
  }

  interface OnAreaItemClickListener {

    fun onItemClick(view: View, area: Address)
  }
}
