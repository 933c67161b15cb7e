/*
 * Process-wide singleton that builds one WebSocket client from a ConnectConfig and exposes its
 * lifecycle and event streams. initialize must be called before any other member, since every
 * other call reads lateinit fields that only it assigns. Incoming frames and state changes travel
 * from the client through WebSocketObserver into the MessageDispatcher, which also backs all four
 * observe methods. start/stop and startPinging/stopPinging are guarded by two separate flags, so
 * repeated calls are ignored.
 */
package com.youzan.mobile.connect.wrapper.dispatch

import com.youzan.mobile.connect.base.model.EventPush
import com.youzan.mobile.connect.base.model.Response
import com.youzan.mobile.connect.base.role.BroadcastEvent
import com.youzan.mobile.connect.wrapper.api.ConnectConfig
import com.youzan.mobile.connect.wrapper.api.ConnectEventSource
import com.youzan.mobile.connect.wrapper.api.reconnect.ReConnectStrategyWrapper
import com.youzan.mobile.connect.wrapper.log.ConnectLog
import com.youzan.mobile.connect.wrapper.service.invoke.MessageInterceptor
import com.youzan.mobile.connect.wscore.WsClient
import com.youzan.mobile.connect.wscore.heartbeat.IntervalHeartbeatStrategy
import com.youzan.mobile.connect.wscore.reconnect.FixedDelayReconnectStrategy
import com.youzan.mobile.connect.wscore.impl.codec.json.JsonMessageCodec
import com.youzan.mobile.connect.wscore.impl.gson.GsonSerialization.GsonProtocolFactory
import com.youzan.mobile.connect.wscore.impl.okhttp.socket.WsSocketFactory
import io.reactivex.Observable
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object WebSocketManager : ConnectEventSource {
    private lateinit var config: ConnectConfig
    private lateinit var client: WsClient
    private lateinit var connection: ConnectionDelegate
    private lateinit var dispatcher: MessageDispatcher

    fun initialize(config: ConnectConfig) {
        this.config = config
        // The dispatcher has to exist before createClient runs, because the WebSocketObserver
        // built there captures it.
        dispatcher = MessageDispatcher(config)
        val wsClient = createClient()
        client = wsClient
        connection = ConnectionDelegate(config, wsClient.connection())
        dispatcher.dispatch(connection)
    }

    private fun createClient(): WsClient {
        val context = config.context
        // OkHttp itself sends WebSocket ping frames every 10 seconds, independently of the
        // heartbeat strategy set on the WsClient below.
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .pingInterval(10, TimeUnit.SECONDS)
            .build()
        val hostUrl = getHostUrl()
        val wsSocketFactory = WsSocketFactory.create(okHttpClient, hostUrl)
        // A reconnect strategy supplied as config.protocolConfig wins; otherwise a fixed delay of
        // 3000 is used.
        val strategy = config.protocolConfig ?: FixedDelayReconnectStrategy(3000)
        val reconnectStrategy = ReConnectStrategyWrapper(context, strategy)
        // config.transportConfig serves as the heartbeat strategy when set; otherwise
        // IntervalHeartbeatStrategy(10) is used.
        val connectionHeartbeatStrategy = config.transportConfig ?: IntervalHeartbeatStrategy(10)
        val wsClient = WsClient.Builder()
            .socketFactory(wsSocketFactory)
            .reconnectStrategy(reconnectStrategy)
            .heartbeatStrategy(connectionHeartbeatStrategy)
            .connectionListener(WebSocketObserver(context, dispatcher))
            .receiveHandler(MessageInterceptor())
            .messageCodec(JsonMessageCodec())
            .serializer(GsonProtocolFactory(config.gson))
            .debug(false)
            .build()
        return wsClient
    }

    private fun getHostUrl(): String {
        val host = config.connectTarget.host ?: "wss://im-ws.example"
        // A port of 0 means no explicit port is appended
        val port = config.connectTarget.port?.takeIf { it != 0 }?.let { "$host:$it" } ?: host
        ConnectLog.info("WebSocketClientManager", "connect host: $port")
        if (port.startsWith("wss://") || port.startsWith("ws://")) {
            return port
        } else {
            throw IllegalArgumentException("url not stars with \"ws://\" or \"wss://\"")
        }
    }

    fun reset() {}

    fun <T> createService(clz: Class<T>): T {
        return client.create(clz)
    }

    private var started = false

    /**
     * Only the first start after a stop reaches the connection; stop likewise acts only after a
     * start.
     */
    fun start() {
        if (started) return
        started = true
        connection.onStart()
    }

    fun stop() {
        if (!started) return
        started = false
        connection.onStop()
    }

    private var heartbeatStarted = false

    /**
     * The flag is set only after connect() returns, so if connect throws, the next call tries
     * again.
     */
    fun startPinging() {
        if (heartbeatStarted) return
        connection.connect()
        heartbeatStarted = true
    }

    /**
     * Unlike startPinging, this is not guarded: it always calls disconnect and clears the flag.
     */
    fun stopPinging() {
        connection.disconnect()
        heartbeatStarted = false
    }

    /**
     * Both calls honour their flags. If started and heartbeatStarted are already true, a
     * connection reported as not connected triggers nothing here.
     */
    fun reconnectIfNeeded() {
        if (!connection.isConnected()) {
            start()
            startPinging()
        }
    }

    override fun observeResponses(): Observable<Response> {
        return dispatcher.observeResponses()
    }

    override fun observeCode(): Observable<Int> {
        return dispatcher.observeCode()
    }

    override fun observeMessages(): Observable<BroadcastEvent> {
        return dispatcher.observeMessages()
    }

    override fun observeNotifications(): Observable<EventPush> {
        return dispatcher.observeNotifications()
    }
}
