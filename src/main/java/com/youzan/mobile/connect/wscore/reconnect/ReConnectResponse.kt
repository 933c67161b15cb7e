/*
 * Strategy answer: the delay in milliseconds before retrying, and whether to retry at all.
 */
package com.youzan.mobile.connect.wscore.reconnect

data class ReConnectResponse(val duration : Long, val reconnectEnable : Boolean)
