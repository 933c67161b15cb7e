package com.youzan.mobile.zanim.frontend.msglist.list

import com.youzan.mobile.zanim.model.Message2
import io.reactivex.functions.Predicate

/**
 * Drops notice, notification and socketPush messages; any other type, including null, passes.
 */
internal object ExcludeNoticeTypeFilter : Predicate<Message2> {
    override fun test(t: Message2) = isNotExcludedNotice(t)

    val isNotExcludedNotice = { it: Message2 -> it.type != "notice" && it.type != "notification" && it.type != "socketPush" }
}
