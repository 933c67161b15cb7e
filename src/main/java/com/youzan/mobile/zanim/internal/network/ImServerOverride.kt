package com.youzan.mobile.zanim.internal.network

/**
 * The setting that points the IM connection at one server (the stand-in IM server on this
 * machine), like com.youzan.mobile.remote.HostOverride does for HTTP. The system property
 * [PROPERTY] holds "host:port" for the TCP connection, [WS_PROPERTY] a ws:// or wss:// URL for
 * the WebSocket one. Unset, the hosts the code names are used.
 */
object ImServerOverride {

    const val PROPERTY = "mars.im.server"

    const val WS_PROPERTY = "mars.im.ws"

    /** host and port to connect to instead of the given ones. */
    @JvmStatic
    fun tcpTarget(host: String, port: Int): Pair<String, Int> {
        val server = System.getProperty(PROPERTY) ?: return host to port
        val at = server.lastIndexOf(':')
        val overridePort = if (at > 0) server.substring(at + 1).toIntOrNull() else null
        return if (overridePort == null) host to port else server.substring(0, at) to overridePort
    }

    /** WebSocket URL to connect to instead of the given one. */
    @JvmStatic
    fun wsUrl(url: String): String = System.getProperty(WS_PROPERTY) ?: url
}
