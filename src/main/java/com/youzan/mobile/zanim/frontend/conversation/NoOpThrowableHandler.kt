/*
 * Kotlin function that drops every Throwable it is given; the private constructor makes the
 * companion instance the only way to obtain it.
 */
package com.youzan.mobile.zanim.frontend.conversation

internal class NoOpThrowableHandler private constructor() : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) = ignoreThrowable(throwable)

    @Suppress("NOTHING_TO_INLINE")
    private inline fun ignoreThrowable(it: Throwable) {
        /* no-op */
    }

    companion object {
        val instance = NoOpThrowableHandler()
    }
}
