/*
 * Heartbeat setting that holds a fixed interval and rejects zero or negative values at
 * construction.
 */
package com.youzan.mobile.connect.wscore.heartbeat

class IntervalHeartbeatStrategy(private val durationMillis : Long) : HeartbeatStrategy {

    init {
        require(durationMillis > 0) { "durationMillis = $durationMillis, must be positive"}
    }

}
