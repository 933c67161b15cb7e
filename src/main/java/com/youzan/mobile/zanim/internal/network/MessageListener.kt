/*
 * Callback that receives each text line read from the socket.
 */
package com.youzan.mobile.zanim.internal.network

internal interface MessageListener {
    fun parse(message: String)
}
