/*
 * Shows one level of picker items as a vertical single-choice list. The checked row is found by
 * comparing titles with TextUtils.equals, so rows that share a title are checked together. A tap
 * on an unchecked row moves the check there and reports it through OnAreaItemClickListener.
 * setSelectedData lets the owner set the check from outside, and setData swaps the whole list.
 */
package com.youzan.retail.ui.widget.datapicker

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

class PickerRecyclerView : RecyclerView {

    private var data : List<PickerItem> = emptyList()
    private var itemClickListener : OnAreaItemClickListener? = null
    /**
     * The checked item; rows are matched to it by title, not by identity.
     */
    private var selectedData : PickerItem? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    private fun initView() {
        layoutManager = LinearLayoutManager(context)
        adapter = PickerAdapter()
        // Nested scrolling is turned off, so this list does not share its scrolls with a scrolling
        // parent.
        isNestedScrollingEnabled  = false
    }

    fun setData( data : List<PickerItem>) {
        this.data = data
        adapter?.notifyDataSetChanged()
    }

    /**
     * Refreshes the rows under the old title, then those matching the new one, so only those rows
     * rebind.
     */
    fun setSelectedData(selectedData: PickerItem?) {
        clearSelected()
        this.selectedData = selectedData
        data.forEachIndexed { index, item ->
            if (TextUtils.equals(selectedData?.title, item.title)) {
                this.adapter?.notifyItemChanged(index)
            }
        }
    }

    fun getDataList(): List<PickerItem> {
        return data
    }

    internal inner class PickerAdapter : RecyclerView.Adapter<ItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return createItemViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            bindItemViewHolder(holder, position)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        private fun createItemViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.yzwidget_data_picker_item, parent, false)
            return ItemViewHolder(itemView)
        }

        private fun bindItemViewHolder(holder: ItemViewHolder, position: Int) {
            val pickerData = data[position]
            holder.textView.text = pickerData.title
            // Checked state comes from a title match, and the text's selected state mirrors it for
            // styling.
            holder.checkBox.setChecked(TextUtils.equals(selectedData?.title, pickerData.title))
            holder.textView.isSelected = holder.checkBox.isChecked
            holder.itemView.setOnClickListener {
                // Tapping the row that is already checked does nothing and is not reported.
                if (!TextUtils.equals(selectedData?.title, pickerData.title)) {
                    clearSelected()
                    selectedData = pickerData
                    notifyItemChanged(position)
                    itemClickListener?.onAreaItemClick(this@PickerRecyclerView, holder.itemView, position, pickerData)
                }
            }
            // The checkbox cannot take clicks, so taps reach the row's listener.
            holder.checkBox.isClickable  = false
        }

    }

    internal inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView : TextView = itemView.findViewById(R.id.data_item_tv)!!
        val checkBox : CheckBoxView = itemView.findViewById(R.id.area_item_checkbox)!!
    }

    interface OnAreaItemClickListener {
        fun onAreaItemClick(recyclerView: PickerRecyclerView, itemView: View, position: Int, pickerData: PickerItem)
    }

    fun setOnAreaItemClickListener(itemClickListener :OnAreaItemClickListener ) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Refreshes every row with the old title; selectedData is nulled only when some row matches,
     * and both callers overwrite it right after.
     */
    private fun clearSelected() {
        val oldTitle = selectedData?.title
        data.forEachIndexed { index, item ->
            if (TextUtils.equals(oldTitle, item.title)) {
                selectedData = null
                this.adapter?.notifyItemChanged(index)
            }
        }
    }
}
