/*
 * An RxJava error Consumer that drops every Throwable it receives, shared as one instance across
 * all type parameters.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

/**
 * Ignore any error
 */
internal class IgnoreErrorConsumer2<T> : Consumer<Throwable> {
    companion object {
        private val instance = IgnoreErrorConsumer2<Any>()

        @Suppress("UNCHECKED_CAST")
        operator fun <T> invoke() = instance as IgnoreErrorConsumer2<T>
    }

    override fun accept(it: Throwable) = Unit
}
