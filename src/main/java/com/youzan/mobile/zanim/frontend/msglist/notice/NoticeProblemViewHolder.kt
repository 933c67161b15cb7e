package com.youzan.mobile.zanim.frontend.msglist.notice

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View
import com.youzan.mobile.push.device.NotificationUtils
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.ConsultationNoticeHelper

/**
 * The simple row (battery optimization, push permission): title, explanation and an action button
 * that opens the matching system screen. ProblemItemViewHolder extends it for the other types.
 */
internal open class NoticeProblemViewHolder(
        itemView: View,
        val adapter: NoticeProblemAdapter
) : RecyclerView.ViewHolder(itemView) {

    private val titleView: AppCompatTextView = itemView.findViewById(R.id.notice_problem_name)
    private val descriptionView: AppCompatTextView = itemView.findViewById(R.id.notice_problem_description)
    val actionButton: AppCompatTextView = itemView.findViewById(R.id.notice_problem_action)

    open fun bind(item: NoticeProblemItem, position: Int) {
        titleView.text = item.title
        descriptionView.text = item.description
        descriptionView.visibility = if (item.description.isEmpty()) View.GONE else View.VISIBLE
        actionButton.text = if (item.enable) item.actionText else item.doneText
        actionButton.isEnabled = item.enable
        actionButton.setOnClickListener {
            val context = itemView.context
            if (item.type == NoticeAction.action.batteryOptimization()) {
                ConsultationNoticeHelper.openBatterySettings(context)
            } else if (item.type == NoticeAction.action.newMessagePermission()) {
                NotificationUtils.openNotificationSettings(context)
            }
        }
    }
}
