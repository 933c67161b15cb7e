package com.youzan.mobile.zanim.internal.network

/**
 * Codes reported with the state changes a client asked for.
 */
object NetworkCodes {
    object Status {
        fun connecting() = 0
        fun disconnecting() = 2
    }
}
