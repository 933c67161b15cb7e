package com.youzan.mobile.zanim.internal.command

/**
 * A request frame (JSON text) from a client, written to the socket as one line.
 */
class ImMessage(content: String) : WriteCommand(content)
