/*
 * Callbacks for the life of one socket connection: open, incoming messages, failure, closing and
 * closed, plus reconnect attempts and stream completion.
 */
package com.youzan.mobile.connect.wscore.connection

import com.youzan.mobile.connect.wscore.model.ShutdownReason
import com.youzan.mobile.connect.wscore.socket.ConnectionMessage

interface ConnectionListener {

    fun onOpen()

    fun onFailure(throwable: Throwable)

    fun onMessage(message: ConnectionMessage)

    fun onClosing(shutdownReason: ShutdownReason)

    fun onReconnecting(attempt : Int)

    fun onComplete()

    fun onClosed(shutdownReason: ShutdownReason)

}
