/*
 * RxJava filter that keeps a Response only when its content is neither null nor zero-length, as
 * judged by TextUtils.isEmpty, so empty payloads never reach later operators.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.text.TextUtils
import com.youzan.mobile.zanim.Response
import io.reactivex.functions.Predicate

internal class HasContentPredicate : Predicate<Response> {

    override fun test(t: Response): Boolean = hasContent(t)

    @Suppress("NOTHING_TO_INLINE")
    private inline fun hasContent(it: Response): Boolean = !TextUtils.isEmpty(it.content)

    companion object {
        val instance = HasContentPredicate()
    }
}
