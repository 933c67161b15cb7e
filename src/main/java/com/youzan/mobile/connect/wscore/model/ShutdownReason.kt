package com.youzan.mobile.connect.wscore.model

/**
 * Close code and reason of a WebSocket.
 */
data class ShutdownReason(val code: Int, val reason: String) {
    companion object {
        @JvmField
        val NORMAL = ShutdownReason(1000, "Normal closure")
    }
}
