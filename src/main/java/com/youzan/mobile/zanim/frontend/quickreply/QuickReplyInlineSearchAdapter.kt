/*
 * Shows up to three quick replies that match a search inline in a RecyclerView, and hides that
 * list whenever the adapter has nothing to show. The host passes results to setItems, which
 * replaces the list and fires notifyDataSetChanged. The registered ItemObserver then sets the
 * attached RecyclerView to GONE or VISIBLE. Each row sends a tap on itself or on its export button
 * to the QuickReplySelectListener and then clears the list, so the inline results close after any
 * choice. The observer is registered only while the adapter is attached, and it reaches the list
 * through the recyclerView field set in those same callbacks.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.AutoEllipsizeTextView
import com.youzan.mobile.zanim.model.QuickReply

class QuickReplyInlineSearchAdapter(
        context: Context,
        private val listener: QuickReplySelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A single observer instance is kept so the object registered on attach is the same one
     * unregistered on detach.
     */
    private val observer = ItemObserver()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The field is set before the observer is registered, so the first visibility callback
        // already has a list to act on.
        this.recyclerView = recyclerView
        registerAdapterDataObserver(observer)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Unregistering before clearing the field means no visibility change is attempted once the
        // list is detached.
        unregisterAdapterDataObserver(observer)
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Holds every result passed in, although getItemCount exposes at most the first three.
     */
    private val items = ArrayList<QuickReply>()

    /**
     * Becomes null after any row click, because onClick resets the adapter with a null keyword.
     */
    private var searchKeyword: String? = null

    private var recyclerView: RecyclerView? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only SearchViewHolder instances,
        // whatever the view type.
        this.bindSearchViewHolder(holder as SearchViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return this.createSearchViewHolder(parent, viewType)
    }

    fun setItems(list: List<QuickReply>, keyword: String?) {
        this.items.clear()
        this.items.addAll(list)
        this.searchKeyword = keyword
        // A full data-set notification reaches ItemObserver.onChanged, which shows or hides the
        // list for every update made here.
        notifyDataSetChanged()
    }

    fun createSearchViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = this.layoutInflater.inflate(R.layout.zanim_quickreply_search_inline,
                parent, false)
        return SearchViewHolder(view)
    }

    fun bindSearchViewHolder(holder: SearchViewHolder, position: Int) {
        holder.bind(this.items[position])
    }

    // At most three matches are shown inline
    override fun getItemCount(): Int {
        // For example, five matches give a count of 3, so the fourth and fifth are never bound. An
        // empty list gives 0, and the observer then hides the list.
        return Math.min(3, this.items.size)
    }

    inner class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Assigned in bind before the click listeners are set, so onClick always sees the reply
         * from the row's current binding.
         */
        private lateinit var quickReply: QuickReply

        private val contentView: AutoEllipsizeTextView

        private val exportButton: View

        init {

            // The layout's text1 view must be an AutoEllipsizeTextView, because the found view is
            // assigned to that type.
            this.contentView = itemView.findViewById(android.R.id.text1)
            this.exportButton = itemView.findViewById(R.id.btn_export)
        }

        fun bind(quickReply: QuickReply) {
            this.quickReply = quickReply
            val s = searchKeyword
            if (TextUtils.isEmpty(quickReply.keyword)) {
                contentView.text = quickReply.message
            } else {
                val index = s?.let { quickReply.keyword.indexOf(it) } ?: -1
                if (index >= 0) {
                    val sb = SpannableStringBuilder("#${quickReply.keyword}#")
                    sb.setSpan(ForegroundColorSpan(itemView.context.resources.getColor(R.color.zanim_quick_reply_keyword_color)), index + 1, index + 1 + s!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            // Passes the reply's message and keyword to the view together with the current search
            // keyword, which may be null.
            contentView.setupText(quickReply.message, quickReply.keyword, s)
            // The holder listens to both the whole row and the export button, and onClick tells
            // them apart by view identity.
            itemView.setOnClickListener(this)
            exportButton.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            if (v == exportButton) {
                listener.onReplyExport(quickReply)
            } else if (v == itemView) {
                listener.onReplySelected(quickReply)
            }
            // Clearing the adapter after either action triggers onChanged with a count of 0, so
            // the inline list becomes GONE.
            setItems(ArrayList(), null)
        }
    }

    // Hides the attached list whenever it becomes empty
    inner class ItemObserver : RecyclerView.AdapterDataObserver() {

        /**
         * Here the bare itemCount resolves to the adapter's capped count, because
         * AdapterDataObserver has no member with that name.
         */
        override fun onChanged() {
            super.onChanged()
            if (itemCount == 0) {
                recyclerView?.visibility = View.GONE
            } else {
                recyclerView?.visibility = View.VISIBLE
            }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            // The range callbacks qualify itemCount with the adapter, because the parameter of the
            // same name would shadow it and hold only the size of the changed range.
            if (this@QuickReplyInlineSearchAdapter.itemCount == 0) {
                recyclerView?.visibility = View.GONE
            } else {
                recyclerView?.visibility = View.VISIBLE
            }
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount)
            if (this@QuickReplyInlineSearchAdapter.itemCount == 0) {
                recyclerView?.visibility = View.GONE
            } else {
                recyclerView?.visibility = View.VISIBLE
            }
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            if (this@QuickReplyInlineSearchAdapter.itemCount == 0) {
                recyclerView?.visibility = View.GONE
            } else {
                recyclerView?.visibility = View.VISIBLE
            }
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            if (this@QuickReplyInlineSearchAdapter.itemCount == 0) {
                recyclerView?.visibility = View.GONE
            } else {
                recyclerView?.visibility = View.VISIBLE
            }
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            if (this@QuickReplyInlineSearchAdapter.itemCount == 0) {
                recyclerView?.visibility = View.GONE
            } else {
                recyclerView?.visibility = View.VISIBLE
            }
        }
    }
}
