/*
 * Forwards every ConnectService call to the WebSocketManager singleton, so all adapter instances
 * share one client, one connection and one set of event streams. initialize must run first because
 * it builds the objects that the other calls use. start and stop map to the manager's connection
 * lifecycle, while connect and disconnect map to its heartbeat start and stop. The observe methods
 * hand out the dispatcher's streams unchanged.
 */
package com.youzan.mobile.connect.wrapper.dispatch

import com.youzan.mobile.connect.base.model.EventPush
import com.youzan.mobile.connect.base.model.Response
import com.youzan.mobile.connect.base.role.BroadcastEvent
import com.youzan.mobile.connect.wrapper.api.ConnectConfig
import com.youzan.mobile.connect.wrapper.log.ConnectLog
import com.youzan.mobile.connect.wrapper.service.ConnectService
import io.reactivex.Observable

class ConnectServiceAdapter(private val config: ConnectConfig) : ConnectService {

    override fun initialize() {
        ConnectLog.traceError("WsConnectServiceImpl", "initialize()")
        WebSocketManager.initialize(config)
    }

    override fun authenticate() {
        WebSocketManager.reset()
    }

    override fun start() {
        WebSocketManager.start()
    }

    override fun connect() {
        WebSocketManager.startPinging()
    }

    override fun disconnect() {
        WebSocketManager.stopPinging()
    }

    override fun stop() {
        WebSocketManager.stop()
    }

    override fun reconnectIfNeeded() {
        WebSocketManager.reconnectIfNeeded()
    }

    /**
     * Proxies come from the WsClient built in initialize; calling this earlier fails on the
     * uninitialized lateinit client.
     */
    override fun <T : Any?> getService(clz: Class<T>): T {
        return WebSocketManager.createService(clz)
    }

    override fun observeResponses(): Observable<Response> {
        return WebSocketManager.observeResponses()
    }

    override fun observeCode(): Observable<Int> {
        return WebSocketManager.observeCode()
    }

    override fun observeMessages(): Observable<BroadcastEvent> {
        return WebSocketManager.observeMessages()
    }

    override fun observeNotifications(): Observable<EventPush> {
        return WebSocketManager.observeNotifications()
    }
}
