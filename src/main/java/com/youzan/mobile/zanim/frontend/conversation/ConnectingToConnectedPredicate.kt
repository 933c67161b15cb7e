/*
 * RxJava filter that lets through only the CONNECTING_TO_CONNECTED connection state and drops
 * every other ConnectionState value.
 */
package com.youzan.mobile.zanim.frontend.conversation

import com.youzan.mobile.zanim.ConnectionState
import io.reactivex.functions.Predicate

internal class ConnectingToConnectedPredicate : Predicate<ConnectionState> {

    override fun test(t: ConnectionState): Boolean = isConnectingToConnected(t)

    @Suppress("NOTHING_TO_INLINE")
    private inline fun isConnectingToConnected(state: ConnectionState): Boolean =
            state == ConnectionState.CONNECTING_TO_CONNECTED

    companion object {
        /**
         * Holds no state, so one shared instance can serve every subscription instead of a new
         * object per stream.
         */
        val instance = ConnectingToConnectedPredicate()
    }
}
