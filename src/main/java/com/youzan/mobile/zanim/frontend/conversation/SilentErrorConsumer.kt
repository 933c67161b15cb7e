/*
 * Swallows each stream error without any action, keeping it away from RxJava's global error
 * handler.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal class SilentErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) { /* no-op */ }

    companion object {
        val instance = SilentErrorConsumer()
    }
}
