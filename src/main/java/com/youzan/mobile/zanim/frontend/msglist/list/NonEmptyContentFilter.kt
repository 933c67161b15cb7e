/*
 * Passes only responses whose content is neither null nor empty, checked with Android
 * TextUtils.isEmpty.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import android.text.TextUtils
import com.youzan.mobile.connect.base.model.Response
import io.reactivex.functions.Predicate

internal object NonEmptyContentFilter : Predicate<Response> {
    override fun test(t: Response) = isContentNonEmpty(t)

    val isContentNonEmpty = { it: Response -> !TextUtils.isEmpty(it.content) }
}
