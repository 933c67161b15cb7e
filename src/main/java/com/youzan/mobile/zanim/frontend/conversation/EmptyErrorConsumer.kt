/*
 * Discards every Throwable, so a subscription using it as onError ends quietly instead of reaching
 * RxJava's global error handler.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal class EmptyErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {}

    companion object {
        val instance = EmptyErrorConsumer()
    }
}
