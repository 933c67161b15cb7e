/*
 * RxJava filter that keeps only StatusResponse values whose isSuccess is true, so failed responses
 * are dropped from the stream rather than raised as errors.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.conversation.remote.response.StatusResponse
import io.reactivex.functions.Predicate

internal class SuccessResponseFilter : Predicate<StatusResponse> {

    override fun test(t: StatusResponse): Boolean = isSuccess(t)

    @Suppress("NOTHING_TO_INLINE")
    private inline fun isSuccess(it: StatusResponse) = it.isSuccess

    companion object {
        val instance = SuccessResponseFilter()
    }
}
