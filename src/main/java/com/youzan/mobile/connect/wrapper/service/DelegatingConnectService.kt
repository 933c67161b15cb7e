/*
 * Forwards every ConnectService call, including getService, the start and connect controls, the
 * four observe streams, authenticate and initialize, straight to the wrapped service and returns
 * its result. GrayManager hands this wrapper out instead of the concrete TCP or WebSocket service,
 * so callers see one type whichever transport was chosen.
 */
package com.youzan.mobile.connect.wrapper.service

import com.youzan.mobile.connect.base.model.EventPush
import com.youzan.mobile.connect.base.model.Response
import com.youzan.mobile.connect.base.role.BroadcastEvent
import io.reactivex.Observable

class DelegatingConnectService(private val service: ConnectService) : ConnectService {

    override fun <T> getService(clz: Class<T>): T = service.getService(clz)

    override fun start() = service.start()

    override fun connect() = service.connect()

    override fun disconnect() = service.disconnect()

    override fun stop() = service.stop()

    override fun reconnectIfNeeded() = service.reconnectIfNeeded()

    override fun observeResponses(): Observable<Response> = service.observeResponses()

    override fun observeCode(): Observable<Int> = service.observeCode()

    override fun observeMessages(): Observable<BroadcastEvent> = service.observeMessages()

    override fun observeNotifications(): Observable<EventPush> = service.observeNotifications()

    override fun authenticate() = service.authenticate()

    override fun initialize() = service.initialize()
}
