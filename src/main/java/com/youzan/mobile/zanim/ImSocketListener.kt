package com.youzan.mobile.zanim

/**
 * What CoreService's connection side offers: set up, tear down, and hand a received frame to the
 * clients.
 */
interface ImSocketListener {
    fun onConnected()
    fun onDisconnected()
    fun sendData(data: String)
}
