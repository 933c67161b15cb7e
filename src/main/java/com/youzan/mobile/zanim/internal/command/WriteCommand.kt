package com.youzan.mobile.zanim.internal.command

/**
 * Writes one line (the worker adds the line break) to the socket.
 */
open class WriteCommand(val content: String) : Command(1)
