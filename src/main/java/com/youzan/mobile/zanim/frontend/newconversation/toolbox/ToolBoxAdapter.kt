/*
 * Feeds toolbox items into a grid. Each cell shows an item's icon, title and a new badge, and a
 * tap on the icon calls the given block with the cell view and its position. Views are reused
 * through a holder stored in each view's tag.
 */
package com.youzan.mobile.zanim.frontend.newconversation.toolbox

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.youzan.mobile.zanim.R

class ToolBoxAdapter constructor(
        val context: Context,
        toolBox: List<ToolBoxItem>,
        val block: (View, Int) -> Unit
) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)
    /**
     * A copy of the list passed in, so later changes to that list do not reach the adapter.
     */
    private val toolBoxes = mutableListOf<ToolBoxItem>()

    init {
        toolBoxes.addAll(toolBox)
    }

    override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup?
    ): View {
        val holder: ViewHolder
        val view: View
        if (convertView == null) {
            // Inflated without a parent. A recycled view gets its holder back from its tag, so
            // every new view must store one.
            view = inflater.inflate(R.layout.zanim_layout_input_toolbox_grid_item, null, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            view = convertView
        }
        val toolbox = toolBoxes[position]
        holder.icon.setImageResource(toolbox.icon)
        holder.title.text = toolbox.title
        // The badge shows only when newTagEnable exists and returns true for this context; a
        // missing lambda hides it.
        if (toolbox.newTagEnable?.invoke(context) == true) {
            holder.newTag.visibility = View.VISIBLE
        } else {
            holder.newTag.visibility = View.GONE
        }
        // Set again on each bind, replacing the listener left from the view's earlier position.
        // After block runs, the badge is checked again, so a change block makes to what
        // newTagEnable reads shows at once.
        holder.icon.setOnClickListener {
            block(view, position)
            if (toolbox.newTagEnable?.invoke(context) == true) {
                holder.newTag.visibility = View.VISIBLE
            } else {
                holder.newTag.visibility = View.GONE
            }
        }
        return view
    }

    override fun getItem(position: Int): Any = toolBoxes[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getCount() = toolBoxes.size

    class ViewHolder(itemView: View) {
        val icon: AppCompatImageView = itemView.findViewById(R.id.icon)
        val title: AppCompatTextView = itemView.findViewById(R.id.title)
        val newTag: AppCompatImageView = itemView.findViewById(R.id.new_tag)
    }
}
