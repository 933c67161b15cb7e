/*
 * RxJava filter that passes a Response only when its code equals 11; the single shared instance
 * holds no state, so any stream can reuse it.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.Response
import io.reactivex.functions.Predicate

internal class CodeElevenPredicate : Predicate<Response> {

    override fun test(t: Response): Boolean = hasCodeEleven(t)

    @Suppress("NOTHING_TO_INLINE")
    private inline fun hasCodeEleven(it: Response): Boolean = it.code == 11

    companion object {
        val instance = CodeElevenPredicate()
    }
}
