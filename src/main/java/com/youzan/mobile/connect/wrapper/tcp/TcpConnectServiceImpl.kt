/*
 * Implements ConnectService by handing its calls to the ZanIMClient from IMFactory. initialize
 * builds that client, with or without an explicit server, and the other members read it through
 * IMFactory.get() on each access rather than keeping a reference. The observe methods return the
 * client's own streams, so state, responses and pushes come from it rather than from
 * MessageDispatcher.
 */
package com.youzan.mobile.connect.wrapper.tcp

import android.app.Application
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.connect.base.model.EventPush
import com.youzan.mobile.connect.base.model.Response
import com.youzan.mobile.connect.base.role.BroadcastEvent as StateChange
import com.youzan.mobile.connect.wrapper.api.ConnectConfig
import com.youzan.mobile.connect.wrapper.api.auth.AuthResult
import com.youzan.mobile.connect.wrapper.api.auth.ChannelRegister
import com.youzan.mobile.connect.wrapper.log.ConnectLog
import com.youzan.mobile.connect.wrapper.service.ConnectService
import com.youzan.mobile.zanim.IMFactory
import com.youzan.mobile.zanim.ZanIMClient
import io.reactivex.Observable

internal class TcpConnectServiceImpl(val config: ConnectConfig) : ConnectService {

    private val tag = "TcpConnectServiceImpl"

    private val imClient: ZanIMClient
        get() = IMFactory.get().api

    override fun initialize() {
        val ip = config.connectTarget.host
        val port = config.connectTarget.port ?: 0
        ConnectLog.error(tag, "ip: $ip, port: $port")
        // A missing host, a null port (turned into 0 above) or port 0 all fall back to
        // IMFactory.create without a server. config.context must be an Application, or the cast
        // throws ClassCastException.
        if (ip.isNullOrEmpty() || port == 0) {
            ConnectLog.error(tag, "invalid ip or port")
            IMFactory.create(config.context as Application, config.gson)
        } else {
            IMFactory.createWithServer(
                config.context as Application,
                config.gson, ip,
                port
            )
        }
    }

    override fun authenticate() {
        ConnectLog.error(tag, "auth")
        // The callback is registered before connect so it is in place for the auth reply. loginBiz
        // is passed as given, without the "normal" fallback that RequestFactory applies.
        imClient.manager.setAuthCallback { _, adminId, kdtId ->
            ConnectLog.error(tag, "authSuccess")
            config.connectAuth.authListener?.onSuccess(AuthResult(adminId, kdtId))
        }
        val account = ZanAccount.services().accountStore()
        imClient.connect(account.token(), ChannelRegister.getRegisteredChannels(), config.connectAuth.loginBiz)
    }

    override fun start() {
        ConnectLog.error(tag, "startUp")
        imClient.start()
    }

    override fun connect() {
        ConnectLog.error(tag, "connect")
        // Unlike authenticate, this call passes no token, channels or loginBiz.
        imClient.connect()
    }

    override fun disconnect() {
        ConnectLog.error(tag, "disconnect")
        imClient.disconnect()
    }

    override fun stop() {
        ConnectLog.error(tag, "shutdown")
        imClient.stop()
    }

    override fun reconnectIfNeeded() {
        ConnectLog.error(tag, "connectIfNotConnected")
        imClient.reconnectIfNeeded()
    }

    override fun <T> getService(clz: Class<T>): T = imClient.createApi(clz)

    override fun observeResponses(): Observable<Response> {
        return imClient.responses
    }

    override fun observeCode(): Observable<Int> {
        return imClient.connectStates
    }

    override fun observeMessages(): Observable<StateChange> {
        return imClient.events
    }

    override fun observeNotifications(): Observable<EventPush> {
        return imClient.eventPushes
    }
}
