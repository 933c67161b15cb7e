package com.youzan.mobile.zanim.frontend.msglist.list

import com.youzan.mobile.zanim.model.Message2
import io.reactivex.functions.Predicate

/**
 * Passes only type "notice", so notification and socketPush frames are dropped here too.
 */
internal object NoticeModelTypeFilter : Predicate<Message2> {
    override fun test(t: Message2) = isNoticeModel(t)

    val isNoticeModel = { it: Message2 -> it.type == "notice" }
}
