package com.youzan.mobile.connect.wrapper.api

import com.google.gson.Gson
import com.youzan.mobile.connect.base.ProtocolConstants
import com.youzan.mobile.connect.base.model.EventPush
import com.youzan.mobile.connect.base.model.Response
import com.youzan.mobile.connect.base.role.BroadcastEvent
import com.youzan.mobile.connect.wrapper.api.service.IMLogoutApi
import com.youzan.mobile.connect.wrapper.service.GrayManager
import com.youzan.mobile.connect.wrapper.tracking.ConnectAnalytics
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.SchedulerTransformer
import io.reactivex.Observable

/**
 * Every call is forwarded to the service that GrayManager creates from this config; disconnect()
 * also reports to analytics first.
 */
class ConnectApi(private val config: ConnectConfig) : ConnectService,
    ConnectEventSource {
    private val core = GrayManager.createService(config)

    private val logoutService: IMLogoutApi by lazy {
        ServiceFactory.create(IMLogoutApi::class.java)
    }

    init {
        // The transport is set up once, at construction; syncAccount() authenticates later.
        core.initialize()
    }

    override fun start() = core.start()
    override fun connect() = core.connect()
    override fun disconnect() {
        // The disconnect is reported before the core disconnects, so it is logged even if
        // core.disconnect() throws.
        ConnectAnalytics.trackDisConnect(config.context)
        core.disconnect()
    }

    override fun stop() = core.stop()
    override fun reconnectIfNeeded() = core.reconnectIfNeeded()

    override fun <T> getService(clz: Class<T>): T = core.getService(clz)

    override fun observeResponses(): Observable<Response> = core.observeResponses()
    override fun observeCode(): Observable<Int> = core.observeCode()
    override fun observeMessages(): Observable<BroadcastEvent> = core.observeMessages()

    override fun observeNotifications(): Observable<EventPush> = core.observeNotifications()

    /**
     * The frames the server sends on its own (reqType 11 messages and notices among them); callers
     * filter with Response.isPush().
     */
    fun pushObservable(): Observable<Response> = core.observeResponses()

    /**
     * The endpoint this client authenticates as (the "endpoint" field of the auth request).
     */
    val endpoint: String
        get() = ProtocolConstants.platform

    /**
     * This only authenticates; the connection itself must be opened separately.
     */
    fun syncAccount() {
        core.authenticate()
    }

    // Logout failures are swallowed and reported as an empty successful response
    fun logout() = logoutService.logout()
        .compose(SchedulerTransformer<retrofit2.Response<Any>>())
        .onErrorResumeNext(Observable.just(retrofit2.Response.success(Any())))

    val gson: Gson
        get() = config.gson

    /**
     * Each call gives a new random UUID string.
     */
    fun generateId() = UuidUtils.randomUuid()
}
