/*
 * Receives vivo push callbacks. A notification click forwards the "content" entry of the message
 * params to the PushManager delegate under VivoPushConnection.passway. A non-empty registration id
 * is reported through VivoPushConnection.triggerTokenEvent.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import com.youzan.mobile.push.PushManager
import com.youzan.mobile.push.connection.VivoPushConnection

@Keep
internal class VivoPushReceiver : OpenClientPushMessageReceiver(){

    override fun onNotificationMessageClicked(context: Context?, message: UPSNotificationMessage?) {
        if (message == null) return
        val params = message.params ?: return

        // A null params map, a missing "content" key or an empty value all end the click without
        // forwarding.
        if (!params.containsKey("content")) {
            return
        }

        val content = params["content"]
        if (TextUtils.isEmpty(content)) {
            return
        }

        PushManager.getMessageProcessorDelegate()?.run {
            // A null context only ends the run block. When no delegate is set, the block never
            // runs at all.
            context ?: return@run
            content ?: return@run

            onNotificationMessageClicked(context, content, VivoPushConnection.passway)
        }
    }

    override fun onReceiveRegId(context: Context?, regId: String?) {
        // A null or empty reg id is dropped, so the let below only sees non-empty ids.
        if (TextUtils.isEmpty(regId)) {
            return
        }

        regId?.let {
            VivoPushConnection.triggerTokenEvent(it)
        }

    }



}
