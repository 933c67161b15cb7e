/*
 * Passes only messages whose type is exactly "notice"; "notification" and "socketPush" are
 * rejected.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import com.youzan.mobile.zanim.model.Message
import io.reactivex.functions.Predicate

internal object NoticeModelTypeFilter : Predicate<Message> {
    override fun test(t: Message) = isNoticeModel(t)

    val isNoticeModel = { it: Message -> it.type == "notice" }
}
