/*
 * Binds a full problem row, adding an ignore button and an action button to what
 * NoticeProblemViewHolder binds. Ignoring records a flag in NoticeSettings, removes the item from
 * the adapter's shared list and refreshes the title of the host NoticeProblemActivity. The action
 * opens the conversation timeout settings for auto-end items and the help center for all other
 * items.
 */
package com.youzan.mobile.zanim.frontend.msglist.notice

import android.content.Intent
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.ConversationTimeoutSettingsActivity
import com.youzan.mobile.zanim.util.openHelpCenter

internal class ProblemItemViewHolder(
        itemView: View,
        adapter: NoticeProblemAdapter
) : NoticeProblemViewHolder(itemView, adapter) {

    private val contactCsView: AppCompatTextView = itemView.findViewById(R.id.notice_contact_cs)
    private val ignoreView: AppCompatTextView = itemView.findViewById(R.id.notice_problem_ignore)

    override fun bind(item: NoticeProblemItem, position: Int) {
        super.bind(item, position)
        // The contact view is hidden for every item bound here.
        contactCsView.visibility = View.GONE
        // Run-in-background items get a different ignore label from all other types.
        if (item.type == NoticeAction.action.runInBackground()) {
            ignoreView.text = "已经设置了,忽略"
        } else {
            ignoreView.text = "无需设置,忽略"
        }
        // Listeners are reassigned on each bind, so a recycled row acts on the item it currently
        // shows.
        ignoreView.setOnClickListener {
            val context = itemView.context
            if (item.type == NoticeAction.action.runInBackground()) {
                // Run-in-background items set the run-in-background flag, and any other type bound
                // here sets the auto-end flag.
                NoticeSettings.setRunInBackground(context, true)
            } else {
                NoticeSettings.setAutoEnd(context, true)
            }
            // 绑定时的position在之前的条目被移除后可能已过期,按当前下标移除
            val index = adapter.items.indexOf(item)
            if (index >= 0) {
                adapter.items.removeAt(index)
                adapter.notifyItemRemoved(index)
            }

            (context as NoticeProblemActivity).updateTitle()
        }
        // actionButton is inherited from NoticeProblemViewHolder.
        actionButton.setOnClickListener {
            val context = itemView.context
            if (item.type == NoticeAction.action.autoEnd()) {
                context.startActivity(Intent(context, ConversationTimeoutSettingsActivity::class.java))
            } else {
                openHelpCenter(context)
            }
        }
    }
}
