/*
 * Wraps a Kotlin function as an RxJava Consumer and discards whatever it returns.
 */
package com.youzan.mobile.zanim.frontend.summary

import io.reactivex.functions.Consumer

internal class FunctionConsumer<T, R>(private val function: (T) -> R) : Consumer<T> {
    override fun accept(ret: T) {
        function(ret)
    }
}
