package com.youzan.mobile.zanim.frontend.msglist.notice

/**
 * One row of NoticeProblemActivity. enable is true while the problem is still present: the row then
 * shows actionText, otherwise doneText.
 */
internal class NoticeProblemItem(
        val type: Int,
        val title: String,
        val description: String,
        var enable: Boolean,
        val actionText: String,
        val doneText: String
)
