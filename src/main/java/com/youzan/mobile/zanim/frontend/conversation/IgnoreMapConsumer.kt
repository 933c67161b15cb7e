/*
 * Accepts each emitted map and does nothing with it, letting a subscription run for its side
 * effects alone.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal class IgnoreMapConsumer : Consumer<Map<String, *>> {
    override fun accept(t: Map<String, *>) {}

    companion object {
        val instance = IgnoreMapConsumer()
    }
}
