/*
 * Rejects messages whose type is "notice", "notification" or "socketPush", so only other message
 * types pass the filter.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import com.youzan.mobile.zanim.model.Message
import io.reactivex.functions.Predicate

internal object ExcludeNoticeTypeFilter : Predicate<Message> {
    override fun test(t: Message) = isNotExcludedNotice(t)

    val isNotExcludedNotice = { it: Message -> it.type != "notice" && it.type != "notification" && it.type != "socketPush" }
}
