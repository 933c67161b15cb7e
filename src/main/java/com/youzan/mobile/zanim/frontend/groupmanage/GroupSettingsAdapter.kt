package com.youzan.mobile.zanim.frontend.groupmanage

import android.content.Context
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.zanim.R

/**
 * Rows of the group manager: the group's name with a rename and a delete action. Rename asks for
 * the new name and hands (name, group) to onRename; delete hands the group to onDelete.
 */
class GroupSettingsAdapter(
        private val context: Context,
        private val onDelete: (GroupEntity) -> Unit,
        private val onRename: (String, GroupEntity) -> Unit
) : RecyclerView.Adapter<GroupSettingsAdapter.ViewHolder>() {

    private val groups = ArrayList<GroupEntity>()

    fun setGroups(list: List<GroupEntity>) {
        groups.clear()
        groups.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val name = TextView(context)
        row.addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val rename = TextView(context).apply { setText(R.string.zanim_rename); setPadding(padding, 0, 0, 0) }
        row.addView(rename)
        val delete = TextView(context).apply { setText(R.string.zanim_delete); setPadding(padding, 0, 0, 0) }
        row.addView(delete)
        return ViewHolder(row, name, rename, delete)
    }

    override fun getItemCount(): Int = groups.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val group = groups[position]
        holder.name.text = group.groupName
        holder.delete.setOnClickListener { onDelete(group) }
        holder.rename.setOnClickListener {
            val input = EditText(context).apply { setText(group.groupName) }
            AlertDialog.Builder(context)
                    .setTitle(R.string.zanim_rename)
                    .setView(input)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        val newName = input.text.toString().trim()
                        if (newName.isNotEmpty()) onRename(newName, group)
                    }
                    .show()
        }
    }

    class ViewHolder(itemView: LinearLayout, val name: TextView, val rename: TextView, val delete: TextView) :
            RecyclerView.ViewHolder(itemView)
}
