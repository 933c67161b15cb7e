package com.youzan.mobile.zanim.internal.command

/**
 * Opens the socket to host:port.
 */
class ConnectCommand(val host: String, val port: Int) : Command(0)
