/*
 * Lists quick replies in a RecyclerView. Each list given to submitList goes to an AsyncListDiffer,
 * which computes the differences off the main thread and reports them to this adapter through
 * AdapterListUpdateCallback. Item count and binding both read the differ's current list. Each view
 * holder gets the selection callback: a row tap hands its reply to it. The edit icon starts
 * QuickReplyEditActivity for a result, and a long-press context menu offers a delete entry that
 * carries the reply's id.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.app.Activity
import android.content.Intent
import android.support.v7.recyclerview.extensions.AsyncDifferConfig
import android.support.v7.recyclerview.extensions.AsyncListDiffer
import android.support.v7.util.AdapterListUpdateCallback
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.model.QuickReply

class QuickReplyAdapter(
        private val selectQuickReply: (QuickReply) -> Unit
) : RecyclerView.Adapter<QuickReplyAdapter.QuickReplyViewHolder>() {

    /**
     * Set on the first onCreateViewHolder from the parent's context and reused for later holders.
     */
    private lateinit var layoutInflater: LayoutInflater
    private val differ = AsyncListDiffer(AdapterListUpdateCallback(this),
            AsyncDifferConfig.Builder(diffCallback).build())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickReplyViewHolder {
        return createQuickReplyHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: QuickReplyViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Follows the differ's current list, which changes only once a submitted list's diff has been
     * applied.
     */
    override fun getItemCount(): Int = differ.currentList.size

    fun submitList(list: List<QuickReply>) {
        differ.submitList(list)
    }

    fun bindItem(holder: QuickReplyViewHolder, position: Int) {
        val item = differ.currentList[position]
        holder.bind(item)
    }

    fun createQuickReplyHolder(parent: ViewGroup, viewType: Int): QuickReplyViewHolder {
        // Without this check, reading the lateinit field before its first assignment would throw.
        if (!::layoutInflater.isInitialized) {
            layoutInflater = LayoutInflater.from(parent.context)
        }
        // Not attached to the parent here, because RecyclerView adds the view itself.
        val itemView = layoutInflater.inflate(R.layout.zanim_item_quick_reply, parent, false)
        return QuickReplyViewHolder(itemView, selectQuickReply)
    }

    companion object {

        private val diffCallback = object : DiffUtil.ItemCallback<QuickReply>() {
            override fun areItemsTheSame(oldItem: QuickReply, newItem: QuickReply): Boolean {
                if (oldItem == newItem) {
                    return true
                }

                // Replies with the same id are the same row even when their content differs;
                // content is compared in areContentsTheSame.
                return if (oldItem.id != newItem.id) {
                    false
                } else {
                    true
                }
            }

            override fun areContentsTheSame(oldItem: QuickReply, newItem: QuickReply): Boolean {
                // Only content is compared, so an edited reply with the same id gets its row
                // rebound.
                return oldItem.content == newItem.content
            }
        }

    }

    class QuickReplyViewHolder(itemView: View, private val selectQuickReply: (QuickReply) -> Unit)
        : RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnCreateContextMenuListener {

        private val titleView: TextView = itemView.findViewById(R.id.tv_title)
        private val editView: ImageView = itemView.findViewById(R.id.iv_edit)
        /**
         * Null until bind runs, then replaced on each rebind so a reused holder acts on the row it
         * now shows.
         */
        private var quickReply: QuickReply? = null

        fun bind(quickReplyItem: QuickReply) {
            this.quickReply = quickReplyItem
            titleView.text = quickReplyItem.content

            // The holder handles both views itself; onClick tells them apart by comparing the
            // clicked view with editView.
            editView.setOnClickListener(this)
            itemView.setOnClickListener(this)

            itemView.setOnCreateContextMenuListener(this)
        }

        override fun onClick(v: View) {
            if (v == editView) {
                // The cast requires the item view's context to be an Activity, because
                // startActivityForResult is called on it.
                val activity = v.context as Activity
                val quickReplyEditIntent = Intent(activity, QuickReplyEditActivity::class.java)
                quickReplyEditIntent.putExtra(QuickReplyEditActivity.getKeyAction(), QuickReplyEditActivity.getActionCreate())
                quickReplyEditIntent.putExtra(QuickReplyEditActivity.getKeyId(), quickReply?.id)
                quickReplyEditIntent.putExtra(QuickReplyEditActivity.getKeyData(), quickReply?.content)
                // The result goes back to the hosting activity under QuickReplyActivity's edit
                // request code.
                activity.startActivityForResult(quickReplyEditIntent, QuickReplyActivity.getRequestEditCode())
            } else {
                selectQuickReply(quickReply!!)
            }
        }


        override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
            // No menu item is added when nothing has been bound. The delete item's Intent carries
            // the reply id under "id" for the menu handler to read.
            quickReply?.let {
                menu.add(0, 0, 0, R.string.zanim_delete).apply {
                    val dataIntent = Intent()
                    dataIntent.putExtra("id", it.id)
                    intent = dataIntent
                }
            }
        }
    }
}
