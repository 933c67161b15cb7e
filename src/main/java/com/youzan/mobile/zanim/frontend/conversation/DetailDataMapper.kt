/*
 * An RxJava Function that unwraps a DetailResponse into its data field. The companion invoke hands
 * out one shared instance for every type pair.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.frontend.summary.remote.DetailResponse
import io.reactivex.functions.Function

internal class DetailDataMapper<T, R> : Function<T, R> {
    companion object {
        private val instance = DetailDataMapper<Any, Any>()

        @Suppress("UNCHECKED_CAST")
        operator fun <T, R> invoke() = instance as DetailDataMapper<T, R>
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(it: T): R {
        // Any input that is not a DetailResponse throws ClassCastException at this cast.
        val data = (it as DetailResponse).data
        return data as R
    }
}
