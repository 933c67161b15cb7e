/*
 * An RxJava Function that ignores its input and always returns true cast to R, handed out as one
 * shared instance.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Function

internal class AlwaysTrueMapper<T, R> : Function<T, R> {
    companion object {
        private val instance = AlwaysTrueMapper<Any, Any>()

        @Suppress("UNCHECKED_CAST")
        operator fun <T, R> invoke() = instance as AlwaysTrueMapper<T, R>
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(it: T & Any): R {
        val result = true
        // The cast is unchecked, so an R that is not Boolean fails only where the value is used.
        return result as R
    }
}
