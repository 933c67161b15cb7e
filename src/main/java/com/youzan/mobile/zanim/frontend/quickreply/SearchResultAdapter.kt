/*
 * Shows a list of strings in a RecyclerView and passes the tapped string to the fill callback
 * given at construction. setItems replaces the whole list and redraws every row.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.youzan.mobile.zanim.R

class SearchResultAdapter(
        context: Context,
        val fill: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)
    private val items = mutableListOf<String>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindViewHolder(holder as SearchResultViewHolder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createItemViewHolder(parent, viewType)

    override fun getItemCount() = items.size

    fun setItems(replies: List<String>) {
        items.clear()
        items.addAll(replies)
        notifyDataSetChanged()
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        val view = layoutInflater.inflate(R.layout.zanim_item_search_result, parent, false)
        return SearchResultViewHolder(view)
    }

    fun bindViewHolder(holder: SearchResultViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class SearchResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Set in bind before the click listener is attached, so onClick always has a value to
         * pass.
         */
        private lateinit var content: String

        fun bind(content: String) {
            this.content = content
            (itemView as TextView).text = content
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            fill(content)
        }
    }
}
