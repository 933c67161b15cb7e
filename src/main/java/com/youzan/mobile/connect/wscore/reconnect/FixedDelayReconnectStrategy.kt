/*
 * Reconnect strategy that always allows a retry, with the same delay whatever the attempt number;
 * a nonpositive delay fails at construction.
 */
package com.youzan.mobile.connect.wscore.reconnect

class FixedDelayReconnectStrategy(private val durationMillis : Long) : ReconnectStrategy {

    init {
        require(durationMillis > 0) { "durationMillis = $durationMillis, must be positive"}
    }


    override fun responseFor(attempt: Int): ReConnectResponse {
        return ReConnectResponse(durationMillis, true)
    }

}
