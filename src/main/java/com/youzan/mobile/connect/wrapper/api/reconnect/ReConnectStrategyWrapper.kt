/*
 * Decorates a reconnect strategy: each attempt asks the wrapped strategy for its response, then
 * writes a trace log and an analytics reconnect event before returning that response unchanged.
 */
package com.youzan.mobile.connect.wrapper.api.reconnect

import android.content.Context
import com.youzan.mobile.connect.wrapper.log.ConnectLog
import com.youzan.mobile.connect.wrapper.tracking.ConnectAnalytics
import com.youzan.mobile.connect.wscore.reconnect.ReConnectResponse
import com.youzan.mobile.connect.wscore.reconnect.ReconnectStrategy

internal class ReConnectStrategyWrapper(
        private val context: Context,
        private val reConnectStrategy: ReconnectStrategy) : ReconnectStrategy {

    override fun responseFor(attemptNumber: Int): ReConnectResponse {
        val response = reConnectStrategy.responseFor(attemptNumber)
        ConnectLog.traceDebug("ReConnect", "\n " +
                "reconnect strategy: ${reConnectStrategy::class.java.canonicalName}\n " +
                "reconnect times: ${attemptNumber}\n " +
                "next reconnect: $response")
        // Recorded only after the delegate returns, so if the wrapped strategy throws, neither the
        // log nor the event is written.
        ConnectAnalytics.trackReconnect(context, attemptNumber)
        return response
    }
}
