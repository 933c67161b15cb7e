/*
 * Lists quick replies in a RecyclerView together with the current search term, so rows can mark
 * where the term matches. setItems replaces the whole list and the term, then redraws everything.
 * Each bind passes the reply's message, its keyword and the search term to an
 * AutoEllipsizeTextView for display. Taps go back through QuickReplySelectListener: a row tap
 * selects the reply and the send button exports it.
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
import android.widget.Button
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.AutoEllipsizeTextView
import com.youzan.mobile.zanim.model.QuickReply

class QuickReplyAdapter(
        context: Context,
        private val selectListener: QuickReplySelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)
    private val items = mutableListOf<QuickReply>()
    /**
     * Search term from the last setItems call. It is shared by all rows, read on every bind and
     * may be null.
     */
    private var keyword: String? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindViewHolder(holder as QuickReplyViewHolder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createItemViewHolder(parent, viewType)

    override fun getItemCount() = items.size

    /**
     * No diffing is done. The term and the list are replaced together and notifyDataSetChanged
     * rebinds every visible row, so changing only the term still needs a call here.
     */
    fun setItems(replies: List<QuickReply>, keyword: String?) {
        this.keyword = keyword
        items.clear()
        items.addAll(replies)
        notifyDataSetChanged()
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): QuickReplyViewHolder {
        val view = layoutInflater.inflate(R.layout.zanim_item_quickreply, parent, false)
        return QuickReplyViewHolder(view)
    }

    fun bindViewHolder(holder: QuickReplyViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class QuickReplyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val contentView: AutoEllipsizeTextView = itemView.findViewById(android.R.id.text1)
        /**
         * Set at the start of bind, before the listeners that read it in onClick are attached.
         */
        private lateinit var quickReply: QuickReply
        private val sendButton: Button = itemView.findViewById(R.id.send)
        // TODO: keyword高亮问题有待优化完善

        fun bind(reply: QuickReply) {
            // Read once into a local so the null check and the later uses all see the same value.
            val unwrapped = keyword
            quickReply = reply
            itemView.setOnClickListener(this)
            sendButton.setOnClickListener(this)
            if (!TextUtils.isEmpty(reply.keyword)) {
                val index = if (unwrapped != null) reply.keyword.indexOf(unwrapped) else -1
                if (index >= 0) {
                    val title = "#${reply.keyword}#"
                    val spannable = SpannableStringBuilder(title)
                    val color = itemView.context.resources.getColor(R.color.zanim_quick_reply_keyword_color)
                    val keywordSpan = ForegroundColorSpan(color)
                    spannable.setSpan(keywordSpan, index + 1, unwrapped!!.length + index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                contentView.text = reply.message
            }
            // Runs for every reply, with or without a keyword, so the text view's own handling of
            // message, keyword and search term decides what is finally shown.
            contentView.setupText(reply.message, reply.keyword, unwrapped)
        }

        override fun onClick(v: View?) {
            when (v) {
                itemView -> selectListener.onReplySelected(quickReply)
                sendButton -> selectListener.onReplyExport(quickReply)
            }
        }
    }
}
