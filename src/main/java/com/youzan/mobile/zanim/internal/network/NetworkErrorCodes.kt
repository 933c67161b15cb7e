package com.youzan.mobile.zanim.internal.network

import com.youzan.mobile.connect.base.ProtocolConstants.ErrorCodes

/**
 * Codes the socket layer reports with each connection state change.
 */
object NetworkErrorCodes {
    val codeConnected = ErrorCodes.codeSuccess
    val codeConnectTimeout = ErrorCodes.codeLocalTimeout
    val codeConnectFailed = ErrorCodes.codeSocketConnectFailed
    val codeIoError = ErrorCodes.codeIoError
    /** An open connection was lost (read failed or the remote closed it). */
    val codeDisconnected = ErrorCodes.codeSocketDisconnected
}
