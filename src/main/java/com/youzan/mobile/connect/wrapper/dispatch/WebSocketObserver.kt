/*
 * Receives WsClient connection callbacks and turns them into log lines, dispatcher state changes
 * and analytics. Only onOpen, onClosed and onFailure change the dispatcher's state, to connected,
 * closed and failed respectively. onMessage passes each incoming message straight to the
 * dispatcher. Reconnecting, closing and completion are only logged.
 */
package com.youzan.mobile.connect.wrapper.dispatch

import android.content.Context
import com.youzan.mobile.connect.base.ConnectState
import com.youzan.mobile.connect.wrapper.log.ConnectLog
import com.youzan.mobile.connect.wrapper.tracking.ConnectAnalytics
import com.youzan.mobile.connect.wscore.socket.ConnectionMessage
import com.youzan.mobile.connect.wscore.connection.ConnectionListener
import com.youzan.mobile.connect.wscore.model.ShutdownReason

class WebSocketObserver(
    private val context: Context,
    private val messageDispatcher: MessageDispatcher
) : ConnectionListener {
    private val TAG = "WSObserver"

    override fun onReconnecting(retryCount: Int) {
        ConnectLog.error(TAG, "onRetryConnect retryCount: $retryCount")
    }

    override fun onOpen() {
        ConnectLog.error(TAG, "onConnectionOpened")
        messageDispatcher.setState(ConnectState.connected())
    }

    override fun onMessage(message: ConnectionMessage) {
        messageDispatcher.dispatch(message)
    }

    override fun onClosing(shutdownReason: ShutdownReason) {
        ConnectLog.error(TAG, "onConnectionClosing reason: $shutdownReason")
    }

    override fun onClosed(shutdownReason: ShutdownReason) {
        ConnectLog.error(TAG, "onConnectionClosed reason: $shutdownReason")
        messageDispatcher.setState(ConnectState.closed())
    }

    /**
     * The failed state is set first, so it is recorded even when the throwable's message is null
     * or empty. In that case the analytics call and the event report are skipped.
     */
    override fun onFailure(throwable: Throwable) {
        ConnectLog.error(TAG, "onConnectionFailed", throwable)
        messageDispatcher.setState(ConnectState.failed())
        val message = throwable.message
        if (!message.isNullOrEmpty()) {
            ConnectAnalytics.trackSocketDisconnect(context, message)
            ConnectLog.reportEvent(
                "im_disconnect",
                "websocket-socketDidDisconnect-原因是-" + message
            )
        }
    }

    override fun onComplete() {
        ConnectLog.error(TAG, "onConnectionTerminate")
    }
}
