/*
 * Same check as NonEmptyContentFilter: a response passes only when TextUtils.isEmpty reports its
 * content is neither null nor empty.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import android.text.TextUtils
import com.youzan.mobile.connect.base.model.Response
import io.reactivex.functions.Predicate

internal object NonEmptyNoticeContentFilter : Predicate<Response> {
    override fun test(t: Response) = isNoticeContentNonEmpty(t)

    val isNoticeContentNonEmpty = { it: Response -> !TextUtils.isEmpty(it.content) }
}
