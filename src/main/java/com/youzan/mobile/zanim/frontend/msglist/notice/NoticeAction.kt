package com.youzan.mobile.zanim.frontend.msglist.notice

/**
 * The kinds of notice problem that NoticeProblemActivity lists, read as NoticeAction.action.xxx().
 */
internal class NoticeAction {
    companion object action {
        fun runInBackground(): Int = 0

        fun batteryOptimization(): Int = 1

        fun newMessagePermission(): Int = 2

        fun autoEnd(): Int = 3
    }
}
