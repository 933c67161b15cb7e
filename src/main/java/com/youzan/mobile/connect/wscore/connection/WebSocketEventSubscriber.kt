/*
 * Consumes a socket's event stream and passes each event on in a fixed order: first into the
 * connection's processor, then to the internal listener, then to the optional user listener.
 * Errors on the stream are rethrown instead of being handed to any listener.
 */
package com.youzan.mobile.connect.wscore.connection

import com.youzan.mobile.connect.wscore.socket.WebSocket

class WebSocketEventSubscriber(private val connection: WsCoreConnection,
                               private val internalListener: ConnectionListener,
                               private val userListener: ConnectionListener?) : io.reactivex.subscribers.DisposableSubscriber<Any>() {

    override fun onError(e: Throwable?) {
        throwError(e!!)
    }

    override fun onNext(t: Any?) {
        // WsCoreConnection casts the stream to WebSocket.Event before subscribing, so this cast
        // matches what arrives.
        dispatchEvent(t as WebSocket.Event)
    }

    override fun onComplete() {
        internalListener.onComplete()
        userListener?.onComplete()
    }

    /**
     * Events of any other subtype still reach the connection's processor but trigger no listener
     * callback.
     */
    fun dispatchEvent(webSocketEvent: WebSocket.Event) {
        connection.dispatchEvent(webSocketEvent)

        if (webSocketEvent is WebSocket.Event.Open) {
            internalListener.onOpen()
            userListener?.onOpen()

        } else if (webSocketEvent is WebSocket.Event.Message) {
            internalListener.onMessage(webSocketEvent.message)
            userListener?.onMessage(webSocketEvent.message)

        } else if (webSocketEvent is WebSocket.Event.Failure) {
            internalListener.onFailure(webSocketEvent.throwable)
            userListener?.onFailure(webSocketEvent.throwable)

        } else if (webSocketEvent is WebSocket.Event.Closed) {
            internalListener.onClosed(webSocketEvent.shutdownReason)
            userListener?.onClosed(webSocketEvent.shutdownReason)

        } else if (webSocketEvent is WebSocket.Event.Closing) {
            internalListener.onClosing(webSocketEvent.shutdownReason)
            userListener?.onClosing(webSocketEvent.shutdownReason)

        }
    }

    /**
     * The Nothing return type tells the compiler that control never comes back from this call.
     */
    fun throwError(throwable: Throwable) : Nothing {
        throw throwable
    }


}
