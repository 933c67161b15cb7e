/*
 * Manages one websocket at a time and reconnects automatically after failures. connect turns auto
 * reconnect on and opens a socket. Its events are observed on the computation scheduler and
 * dispatched by a WebSocketEventSubscriber back into this object, which acts as the internal
 * listener. A failure schedules a delayed retry on the main thread using the reconnect strategy.
 * Every event is also pushed into a PublishProcessor, which observeMessages filters down to
 * messages. The connected, retrying and autoReconnect flags are read and written from both the
 * computation thread and the main thread.
 */
package com.youzan.mobile.connect.wscore.connection

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.youzan.mobile.connect.wscore.model.ShutdownReason
import com.youzan.mobile.connect.wscore.socket.ConnectionMessage
import com.youzan.mobile.connect.wscore.socket.WebSocket
import com.youzan.mobile.connect.wscore.heartbeat.HeartbeatStrategy
import com.youzan.mobile.connect.wscore.reconnect.ReconnectStrategy
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers

class WsCoreConnection(private val webSocketFactory: WebSocket.WsSocket,
                       private val reconnectStrategy : ReconnectStrategy,
                       private val heartbeatStrategy: HeartbeatStrategy,
                       private val listener : ConnectionListener?): WsConnection, ConnectionListener {

    private var tag = "WsCoreConnection"

    private var webSocket : WebSocket? = null

    private var connected = false

    /**
     * Counts retries since the last successful open. onOpen resets it to 0, so the first retry
     * after a failure asks the strategy for attempt 1.
     */
    private var reconnectAttempts = 0

    /**
     * Set while a delayed reconnect is pending.
     */
    @Volatile
    private var retrying = false

    private var autoReconnect = false

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Hot processor: subscribers to observeMessages only see events dispatched after they
     * subscribe.
     */
    private val eventProcessor = PublishProcessor.create<WebSocket.Event>()

    private fun connectInternal() {
        Log.d(tag, "connectInternal")
        // close the previous socket, keeping auto reconnect on
        disconnect(true)
        webSocket = webSocketFactory.create()
        val subscriber = WebSocketEventSubscriber(this, this, listener)
        val observable = webSocket?.open()
        Flowable.fromPublisher(observable)
                .observeOn(Schedulers.computation())
                .cast(WebSocket.Event::class.java)
                .subscribe(subscriber)
    }

    private fun retryConnect() {
        // only one pending retry at a time, and only while auto reconnect is on
        if (retrying == true || autoReconnect == false) {
            return
        }
        retrying = true
        reconnectAttempts += 1
        // With FixedDelayReconnectStrategy(3000), the first failure gives attempt 1 and a 3000 ms
        // wait before connectInternal runs again.
        val response = reconnectStrategy.responseFor(reconnectAttempts)
        listener?.onReconnecting(reconnectAttempts)
        // Listeners hear about the attempt even when the strategy refuses it. retrying is cleared
        // so that a later failure can ask again.
        if (! response.reconnectEnable) {
            retrying = false
            Log.d(tag, "retryConnect reconnectEnable false")
            return
        }
        mainHandler.postDelayed({
            Log.d(tag, "try reconnect: $response")
            retrying = false
            connectInternal()
        }, response.duration)
    }

    fun dispatchEvent(event: WebSocket.Event) {
        eventProcessor.onNext(event)
    }

    fun observeMessages() : Flowable<ConnectionMessage> {
        return eventProcessor
                .onBackpressureBuffer()
                .filter { event -> event is WebSocket.Event.Message }
                .map { event -> (event as WebSocket.Event.Message).message }
    }

    fun connect() {
        autoReconnect = true
        connectInternal()
    }

    fun send(message: ConnectionMessage): Boolean {
        // Returns false when no socket has been created yet.
        return webSocket?.send(message) ?: false
    }

    fun isConnected(): Boolean {
        return connected
    }

    override fun disconnect(autoReconnect : Boolean) {
        this.autoReconnect = autoReconnect
        if (!autoReconnect) {
            // Passing null removes every pending callback on this handler, which drops any
            // scheduled reconnect.
            mainHandler.removeCallbacksAndMessages(null)
            retrying = false
        }
        webSocket?.close(ShutdownReason.NORMAL)
    }

    override fun onOpen() {
        reconnectAttempts = 0
        connected = true
    }

    override fun onFailure(throwable: Throwable) {
        connected = false
        retryConnect()
    }

    override fun onMessage(message: ConnectionMessage) {

    }

    override fun onClosing(shutdownReason: ShutdownReason) {

    }

    override fun onReconnecting(attempt: Int) {
    }

    override fun onComplete() {
    }

    override fun onClosed(shutdownReason: ShutdownReason) {
        connected = false
    }

}
