package com.youzan.mobile.connect.wrapper.api

/**
 * These are connection lifecycle calls; ConnectApi forwards each one to its core service.
 */
interface ConnectService {
    fun connect()
    fun disconnect()

    fun resume()

    fun pause()
    fun close()

    fun <T> getService(clz: Class<T>): T
}
