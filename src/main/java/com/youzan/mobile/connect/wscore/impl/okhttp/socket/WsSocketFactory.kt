package com.youzan.mobile.connect.wscore.impl.okhttp.socket

import com.youzan.mobile.connect.wscore.model.ShutdownReason
import com.youzan.mobile.connect.wscore.socket.ConnectionMessage
import com.youzan.mobile.connect.wscore.socket.WebSocket
import com.youzan.mobile.zanim.internal.network.ImServerOverride
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocketListener
import org.reactivestreams.Publisher

/**
 * WebSockets over OkHttp to one url.
 */
object WsSocketFactory {

    @JvmStatic
    fun create(client: OkHttpClient, url: String): WebSocket.WsSocket = object : WebSocket.WsSocket {
        override fun create(): WebSocket = OkHttpWebSocket(client, url)
    }

    private class OkHttpWebSocket(private val client: OkHttpClient, private val url: String) : WebSocket {

        @Volatile
        private var socket: okhttp3.WebSocket? = null

        override fun open(): Publisher<WebSocket.Event> = Flowable.create<WebSocket.Event>({ emitter ->
            socket = client.newWebSocket(Request.Builder().url(ImServerOverride.wsUrl(url)).build(), object : WebSocketListener() {
                override fun onOpen(webSocket: okhttp3.WebSocket, response: Response) {
                    emitter.onNext(WebSocket.Event.Open)
                }

                override fun onMessage(webSocket: okhttp3.WebSocket, text: String) {
                    emitter.onNext(WebSocket.Event.Message(ConnectionMessage.TextMessage(text)))
                }

                override fun onClosing(webSocket: okhttp3.WebSocket, code: Int, reason: String) {
                    emitter.onNext(WebSocket.Event.Closing(ShutdownReason(code, reason)))
                    webSocket.close(code, reason)
                }

                override fun onClosed(webSocket: okhttp3.WebSocket, code: Int, reason: String) {
                    emitter.onNext(WebSocket.Event.Closed(ShutdownReason(code, reason)))
                    emitter.onComplete()
                }

                override fun onFailure(webSocket: okhttp3.WebSocket, t: Throwable, response: Response?) {
                    emitter.onNext(WebSocket.Event.Failure(t))
                    emitter.onComplete()
                }
            })
        }, BackpressureStrategy.BUFFER)

        override fun send(message: ConnectionMessage): Boolean = when (message) {
            is ConnectionMessage.TextMessage -> socket?.send(message.text) ?: false
        }

        override fun close(shutdownReason: ShutdownReason) {
            socket?.close(shutdownReason.code, shutdownReason.reason)
        }
    }
}
