/*
 * Accepts a Throwable and does nothing, so the subscription ends quietly on error.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal class SilentThrowableConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) { /* no-op */
    }

    companion object {
        val instance = SilentThrowableConsumer()
    }
}
