/*
 * Passes only responses whose reqType equals 11, the same test ResponseTypeFilter applies.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import com.youzan.mobile.connect.base.model.Response
import io.reactivex.functions.Predicate

internal object NoticeResponseTypeFilter : Predicate<Response> {
    override fun test(t: Response) = isNoticeType(t)

    val isNoticeType = { it: Response -> it.reqType == 11 }
}
