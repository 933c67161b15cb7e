package com.youzan.mobile.connect.wscore.socket

import com.youzan.mobile.connect.wscore.model.ShutdownReason
import org.reactivestreams.Publisher

/**
 * One WebSocket connection. open() connects on subscription and emits the connection's events.
 */
interface WebSocket {

    fun open(): Publisher<Event>

    fun send(message: ConnectionMessage): Boolean

    fun close(shutdownReason: ShutdownReason)

    sealed class Event {
        object Open : Event()
        data class Message(val message: ConnectionMessage) : Event()
        data class Failure(val throwable: Throwable) : Event()
        data class Closing(val shutdownReason: ShutdownReason) : Event()
        data class Closed(val shutdownReason: ShutdownReason) : Event()
    }

    /** Makes a new WebSocket for each (re)connect. */
    interface WsSocket {
        fun create(): WebSocket
    }
}
