/*
 * An RxJava Function that unwraps a SummaryResponse into its data field. The companion invoke
 * hands out one shared instance for every type pair.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.summary.remote.SummaryResponse
import io.reactivex.functions.Function

internal class SummaryDataMapper<T, R> : Function<T, R> {
    companion object {
        private val instance = SummaryDataMapper<Any, Any>()

        @Suppress("UNCHECKED_CAST")
        operator fun <T, R> invoke() = instance as SummaryDataMapper<T, R>
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(it: T): R {
        // Any input that is not a SummaryResponse throws ClassCastException at this cast.
        val data = (it as SummaryResponse).data
        return data as R
    }
}
