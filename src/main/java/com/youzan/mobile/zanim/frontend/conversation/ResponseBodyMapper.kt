/*
 * An RxJava Function that turns a Retrofit Response into its body. The companion invoke reuses one
 * instance for all type pairs.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Function
import retrofit2.Response

internal class ResponseBodyMapper<T, R> : Function<T, R> {
    companion object {
        private val instance = ResponseBodyMapper<Any, Any>()

        @Suppress("UNCHECKED_CAST")
        operator fun <T, R> invoke() = instance as ResponseBodyMapper<T, R>
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(it: T & Any): R {
        // Retrofit's body() is null for unsuccessful responses, and that null is passed on as R.
        val body = (it as Response<*>).body()
        return body as R
    }
}
