/*
 * Minimal contract for closing a connection, optionally leaving reconnection enabled.
 */
package com.youzan.mobile.connect.wscore.connection

interface WsConnection{

    fun disconnect(autoReconnect : Boolean = false)

}
