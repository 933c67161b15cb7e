/*
 * Drops each map result it receives, so subscribing with it only triggers the upstream work and
 * keeps no value.
 */
package com.youzan.mobile.zanim.frontend.conversation

import io.reactivex.functions.Consumer

internal class IgnoreMapResultConsumer : Consumer<Map<String, *>> {

    override fun accept(t: Map<String, *>) { }

    companion object {
        val instance = IgnoreMapResultConsumer()
    }
}
