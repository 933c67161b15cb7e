/*
 * Renders the shared problem list with two row layouts, chosen by item type. Battery-optimization
 * and new-message-permission items use the simple layout with a plain NoticeProblemViewHolder.
 * Every other type uses the fuller layout with ProblemItemViewHolder, which adds ignore handling
 * and edits the items list directly.
 */
package com.youzan.mobile.zanim.frontend.msglist.notice

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R

internal class NoticeProblemAdapter(val items: MutableList<NoticeProblemItem>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type 0 maps to the fuller layout. Any other value maps to the simple one, and
     * getItemViewType only produces 1 for that.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.zanim_item_notice_problem, parent, false)
            ProblemItemViewHolder(
                view,
                this
            )
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.zanim_item_notice_problem_simple, parent, false)
            NoticeProblemViewHolder(
                view,
                this
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // ProblemItemViewHolder extends NoticeProblemViewHolder, so holders of both view types
        // pass this check and get bound.
        if (holder is NoticeProblemViewHolder) {
            holder.bind(items[position], position)
        }

    }

    /**
     * For example, a runInBackground or autoEnd item yields 0.
     */
    override fun getItemViewType(position: Int): Int {
        val type = items[position].type
        return if (type == NoticeAction.action.batteryOptimization()) {
            1
        } else if (type == NoticeAction.action.newMessagePermission()) {
            1
        } else {
            0
        }
    }
}
