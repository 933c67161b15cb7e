/*
 * Builds the authentication Request that ConnectionDelegate serializes and sends.
 */
package com.youzan.mobile.connect.wrapper.dispatch

import android.text.TextUtils
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.connect.base.ProtocolConstants
import com.youzan.mobile.connect.base.model.Request
import com.youzan.mobile.connect.wrapper.api.ConnectConfig
import com.youzan.mobile.connect.wrapper.api.UuidUtils
import com.youzan.mobile.connect.wrapper.api.auth.ChannelRegister

internal object RequestFactory {

    fun createAuthRequest(config: ConnectConfig): Request {
        var loginBiz = config.connectAuth.loginBiz
        // A null or empty loginBiz falls back to "normal".
        if (TextUtils.isEmpty(loginBiz)) {
            loginBiz = "normal"
        }
        // Each call gets a new reqId and reads the account token at that moment, so a later
        // reconnect carries the current token. The body is itself a JSON string, so once the
        // Request is serialized it appears escaped inside the outer JSON.
        return Request(
            version = ProtocolConstants.protocolVersion,
            // auth request type
            reqType = 7,
            reqId = UuidUtils.randomUuid(),
            requestChannel = ChannelRegister.getRegisteredChannels(),
            body = config.gson.toJson(
                mapOf(
                    ProtocolConstants.endpoint to ProtocolConstants.platform,
                    ProtocolConstants.token to ZanAccount.services().accountStore().token(),
                    ProtocolConstants.loginBiz to loginBiz
                )
            )
        )

    }

}
