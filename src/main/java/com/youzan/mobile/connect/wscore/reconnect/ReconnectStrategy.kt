/*
 * Decides, for each attempt number counted from 1, whether to reconnect and after what delay.
 */
package com.youzan.mobile.connect.wscore.reconnect

interface ReconnectStrategy {

    fun responseFor(attempt : Int) : ReConnectResponse
}
