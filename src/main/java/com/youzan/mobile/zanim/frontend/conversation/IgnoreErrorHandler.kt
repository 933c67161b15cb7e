/*
 * Consumes stream errors without any action, which keeps an unhandled-error path from RxJava's
 * global handler for that subscription.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal class IgnoreErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {}

    companion object {
        val instance = IgnoreErrorHandler()
    }
}
