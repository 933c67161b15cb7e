package com.youzan.mobile.connect.wscore

import com.youzan.mobile.connect.wrapper.service.invoke.ConnectServiceMethod
import com.youzan.mobile.connect.wrapper.service.invoke.MessageInterceptor
import com.youzan.mobile.connect.wscore.api.StreamAdapter
import com.youzan.mobile.connect.wscore.connection.ConnectionListener
import com.youzan.mobile.connect.wscore.connection.WsCoreConnection
import com.youzan.mobile.connect.wscore.heartbeat.HeartbeatStrategy
import com.youzan.mobile.connect.wscore.impl.codec.json.JsonMessageCodec
import com.youzan.mobile.connect.wscore.impl.gson.GsonSerialization
import com.youzan.mobile.connect.wscore.reconnect.ReconnectStrategy
import com.youzan.mobile.connect.wscore.socket.WebSocket
import com.youzan.mobile.connect.wscore.stream.Stream
import io.reactivex.Flowable
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap

/**
 * WebSocket client: one connection, and service interfaces whose methods send a request frame and
 * return an Observable of the matching reply.
 */
class WsClient private constructor(
        private val connection: WsCoreConnection,
        private val receiveHandler: MessageInterceptor?,
        private val messageCodec: JsonMessageCodec?,
        private val serializer: GsonSerialization.GsonProtocolFactory
) {

    private val methods = ConcurrentHashMap<Method, ConnectServiceMethod>()

    private val streamAdapter = object : StreamAdapter<Any, Any> {
        override fun adapt(stream: Stream<Any>): Any = Flowable.fromPublisher<Any> { stream.subscribe(it) }.toObservable()
    }

    fun connection(): WsCoreConnection = connection

    @Suppress("UNCHECKED_CAST")
    fun <T> create(service: Class<T>): T {
        require(service.isInterface) { "API declarations must be interfaces." }
        return Proxy.newProxyInstance(service.classLoader, arrayOf<Class<*>>(service)) { _, method, args ->
            methods.getOrPut(method) {
                ConnectServiceMethod(method, connection, serializer.create(), streamAdapter)
            }.execute(args)
        } as T
    }

    class Builder {
        private var socketFactory: WebSocket.WsSocket? = null
        private var reconnectStrategy: ReconnectStrategy? = null
        private var heartbeatStrategy: HeartbeatStrategy? = null
        private var connectionListener: ConnectionListener? = null
        private var receiveHandler: MessageInterceptor? = null
        private var messageCodec: JsonMessageCodec? = null
        private var serializer: GsonSerialization.GsonProtocolFactory? = null
        private var debug = false

        fun socketFactory(factory: WebSocket.WsSocket) = apply { socketFactory = factory }
        fun reconnectStrategy(strategy: ReconnectStrategy) = apply { reconnectStrategy = strategy }
        fun heartbeatStrategy(strategy: HeartbeatStrategy) = apply { heartbeatStrategy = strategy }
        fun connectionListener(listener: ConnectionListener) = apply { connectionListener = listener }
        fun receiveHandler(handler: MessageInterceptor) = apply { receiveHandler = handler }
        fun messageCodec(codec: JsonMessageCodec) = apply { messageCodec = codec }
        fun serializer(factory: GsonSerialization.GsonProtocolFactory) = apply { serializer = factory }
        fun debug(debug: Boolean) = apply { this.debug = debug }

        fun build(): WsClient {
            val connection = WsCoreConnection(
                    requireNotNull(socketFactory) { "socketFactory is required" },
                    requireNotNull(reconnectStrategy) { "reconnectStrategy is required" },
                    requireNotNull(heartbeatStrategy) { "heartbeatStrategy is required" },
                    connectionListener)
            return WsClient(connection, receiveHandler, messageCodec,
                    requireNotNull(serializer) { "serializer is required" })
        }
    }
}
