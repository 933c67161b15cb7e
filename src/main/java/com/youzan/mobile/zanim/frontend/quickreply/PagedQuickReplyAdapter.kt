/*
 * Shows quick replies from a Paging PagedList in a RecyclerView, one row per reply with a title
 * and a send button. submitList hands each new list to an AsyncPagedListDiffer, which compares it
 * with the current one through DIFF_CALLBACK and updates this adapter. Item count and bound items
 * are both read from the differ. Rows report taps through QuickReplySelectListener: a row tap
 * selects the reply and the send button exports it.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.arch.paging.AsyncPagedListDiffer
import android.arch.paging.PagedList
import android.content.Context
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.model.QuickReply

class PagedQuickReplyAdapter(
        context: Context,
        private val selectListener: QuickReplySelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the current list. getItemCount and bindViewHolder both read from it, and the adapter
     * keeps no other copy of the items.
     */
    private val differ = AsyncPagedListDiffer(this, DIFF_CALLBACK)
    private val layoutInflater = LayoutInflater.from(context)

    /**
     * The cast holds because createItemViewHolder is the only place holders are built.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindViewHolder(holder as PagedQuickReplyViewHolder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createItemViewHolder(parent, viewType)

    override fun getItemCount() = differ.itemCount

    fun submitList(pagedList: PagedList<QuickReply>) {
        differ.submitList(pagedList)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): PagedQuickReplyViewHolder {
        val view = layoutInflater.inflate(R.layout.zanim_item_quickreply, parent, false)
        return PagedQuickReplyViewHolder(view)
    }

    fun bindViewHolder(holder: PagedQuickReplyViewHolder, position: Int) {
        // getItem returns null for a placeholder whose page has not loaded, so the row is cleared
        // until the data arrives.
        val item = differ.getItem(position)
        if (item != null) {
            holder.bind(item)
        } else {
            // Listeners are cleared along with the text, so a recycled holder that now shows a
            // placeholder does not report the reply it was last bound to.
            holder.itemView.setOnClickListener(null)
            holder.itemView.findViewById<Button>(R.id.send).setOnClickListener(null)
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = null
        }
    }

    inner class PagedQuickReplyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        /**
         * Assigned in bind before the click listeners are attached, so onClick only runs once this
         * holds a value.
         */
        private lateinit var quickReply: QuickReply
        private val titleView: TextView = itemView.findViewById(android.R.id.text1)
        private val sendButton: Button = itemView.findViewById(R.id.send)

        fun bind(reply: QuickReply) {
            quickReply = reply
            itemView.setOnClickListener(this)
            sendButton.setOnClickListener(this)
            if (!TextUtils.isEmpty(reply.keyword)) {
                val title = "#${reply.keyword}#"
                val spannable = SpannableStringBuilder(title)
                val color = itemView.context.resources.getColor(R.color.zanim_quick_reply_keyword_color)
                val keywordSpan = ForegroundColorSpan(color)
                // The span covers the keyword plus its two # marks: keyword "abc" gives "#abc#",
                // span 0 to 5. Because the bounds are exclusive, the message appended after it
                // stays uncoloured.
                spannable.setSpan(keywordSpan, 0, reply.keyword.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.append(" ${reply.message}")
                titleView.text = spannable
            } else {
                titleView.text = reply.message
            }
        }

        override fun onClick(v: View?) {
            when (v) {
                // Compares by identity against the row and the button, since this holder listens
                // on both.
                itemView -> selectListener.onReplySelected(quickReply)
                sendButton -> selectListener.onReplyExport(quickReply)
            }
        }
    }


    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<QuickReply>() {

            // Rows match by rowId. A message or keyword change counts as changed content, so
            // the row is rebound.
            override fun areItemsTheSame(oldItem: QuickReply, newItem: QuickReply): Boolean = oldItem.rowId == newItem.rowId

            override fun areContentsTheSame(oldItem: QuickReply, newItem: QuickReply): Boolean = oldItem.message == newItem.message && oldItem.keyword == newItem.keyword
        }
    }
}
