/*
 * Error consumer that does nothing with each Throwable, so errors end the stream without reaching
 * RxJava's global handler.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal class IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {}

    companion object {
        val instance = IgnoreErrorConsumer()
    }
}
