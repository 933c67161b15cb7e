package com.youzan.mobile.zanim.frontend.groupmanage

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView

/**
 * Group picker rows: the group's name, checked when its wrapper is selected; a tap reports the
 * group's id.
 */
class QuickReplyGroupSelectAdapter(
        context: Context,
        private val items: List<GroupEntityWrapper>,
        private val onSelected: (Long) -> Unit
) : RecyclerView.Adapter<QuickReplyGroupSelectAdapter.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false) as CheckedTextView)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val wrapper = items[position]
        holder.textView.text = wrapper.entity.groupName
        holder.textView.isChecked = wrapper.selected
        holder.textView.setOnClickListener { onSelected(wrapper.entity.entityId) }
    }

    class ViewHolder(val textView: CheckedTextView) : RecyclerView.ViewHolder(textView)
}
