package com.youzan.mobile.connect.wrapper.service

import com.youzan.mobile.connect.wrapper.api.ConnectService as BaseConnectService
import com.youzan.mobile.connect.wrapper.api.ConnectEventSource

/**
 * Transport-neutral contract that adds setting up and authenticating to the base connect and event APIs.
 */
interface ConnectService : BaseConnectService, ConnectEventSource {

    fun authenticate()

    fun initialize()
}
