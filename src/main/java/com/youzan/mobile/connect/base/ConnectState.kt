package com.youzan.mobile.connect.base

/**
 * Connection codes published on the code stream (ConnectApi.observeCode). 0..2 are the socket
 * states the core service reports; the rest are events. The auth-ok names are one value, as are
 * the two "kicked offline" names.
 */
object ConnectState {
    const val CONNECTING = 0
    const val CONNECTED = 1
    const val DISCONNECTED = 2

    const val AUTHENTICATED = 3
    const val AUTH_SUCCESS = AUTHENTICATED
    const val IM_AUTH_OK = AUTHENTICATED
    const val authSuccess = AUTHENTICATED

    const val AUTH_FAILED = 4
    const val authFailed = AUTH_FAILED

    /** Reconnecting failed maxRetryTimes in a row. */
    const val SERVER_INVALID = 5

    /** The server kicked this user offline (reqType 9). */
    const val SERVER_DISCONNECTED = 6
    const val OFFLINE = SERVER_DISCONNECTED

    /** The maximum reception count changed. */
    const val maxReceiveChanged = 7

    @JvmStatic
    fun connected() = CONNECTED

    @JvmStatic
    fun closed() = DISCONNECTED

    @JvmStatic
    fun failed() = DISCONNECTED
}
