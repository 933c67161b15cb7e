/*
 * Commands that drive the connection's lifecycle, plus lookup of services by class.
 */
package com.youzan.mobile.connect.wrapper.api

interface ConnectService {
    fun start()
    fun connect()

    fun disconnect()

    fun stop()
    fun reconnectIfNeeded()

    fun <T> getService(clz: Class<T>): T
}
