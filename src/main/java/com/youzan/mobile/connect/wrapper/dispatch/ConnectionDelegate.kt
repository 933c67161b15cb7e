/*
 * Wraps a WsCoreConnection and forwards send, connect, disconnect and connection checks to it
 * unchanged. Its one addition is building and sending the authentication request from the
 * ConnectConfig it holds.
 */
package com.youzan.mobile.connect.wrapper.dispatch

import com.youzan.mobile.connect.wrapper.api.ConnectConfig
import com.youzan.mobile.connect.wrapper.log.ConnectLog
import com.youzan.mobile.connect.wscore.connection.WsConnection
import com.youzan.mobile.connect.wscore.connection.WsCoreConnection
import com.youzan.mobile.connect.wscore.socket.ConnectionMessage

class ConnectionDelegate(private val config: ConnectConfig, private val connection: WsCoreConnection) :
    WsConnection {

    fun send(message: ConnectionMessage): Boolean {
        return connection.send(message)
    }

    /**
     * Serializes the auth Request with the config's Gson and sends it as a text frame. The send
     * result is logged and returned, with no retry on false.
     */
    fun sendAuthRequest(): Boolean {
        val request = RequestFactory.createAuthRequest(config)
        val content = config.gson.toJson(request)
        val message = ConnectionMessage.TextMessage(content)
        val result = send(message)
        ConnectLog.info(
            "ConnectionDelegate", "\n message send state: " + result +
                    " \n message request type: " + "鉴权"
        )
        return result
    }

    fun onStart() {
    }

    fun onStop() {
    }


    override fun disconnect(reconnect: Boolean) {
        connection.disconnect(reconnect)
    }

    fun connect() {
        connection.connect()
    }

    fun isConnected(): Boolean {
        return connection.isConnected()
    }

}
