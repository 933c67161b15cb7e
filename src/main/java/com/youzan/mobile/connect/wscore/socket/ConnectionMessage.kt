package com.youzan.mobile.connect.wscore.socket

/**
 * A WebSocket frame as the connection layer sees it. Frames of the IM protocol are text.
 */
sealed class ConnectionMessage {
    data class TextMessage(val text: String) : ConnectionMessage()
}
