/*
 * Bridges Getui SDK callbacks into the app's push handling. Pass-through payloads and notification
 * contents go to the message processor delegate from PushManager, tagged with
 * GetuiPushConnection.passway, and a new client id is reported as a token through
 * GetuiPushConnection.triggerTokenEvent. Each forwarding callback drops the event when the context
 * or message is null. If no delegate is set, the safe call skips the forward without any error.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushManager
import com.youzan.mobile.push.connection.GetuiPushConnection

/**
 * Getui message receiver service
 */
@Keep
internal class GetuiIntentService : GTIntentService() {

    override fun onReceiveMessageData(context: Context?, cmdMessage: GTTransmitMessage?) {
        if (context == null || cmdMessage == null) return

        // The raw payload bytes are decoded as UTF-8 before forwarding, and a null payload is
        // dropped.
        cmdMessage.payload?.let {
            PushManager.getMessageProcessorDelegate()
                    ?.onReceivePassThroughMessage(context, String(it, Charsets.UTF_8), GetuiPushConnection.passway)
        }
    }

    override fun onReceiveClientId(context: Context?, clientid: String?) {
        PushLogger.log("Getui get token: $clientid")

        // A null or empty client id is only logged. The `?: ""` fallback below just satisfies the
        // type, because the isEmpty check has already excluded null.
        if (!TextUtils.isEmpty(clientid)) {
            GetuiPushConnection.triggerTokenEvent(clientid ?: "")
        }
    }

    override fun onNotificationMessageArrived(context: Context?, message: GTNotificationMessage?) {
        if (context == null || message == null) return

        // A notification whose content is null is dropped before reaching the delegate.
        message.content?.let {
            PushManager.getMessageProcessorDelegate()
                    ?.onNotificationMessageArrived(context, it, GetuiPushConnection.passway)
        }
    }

    override fun onNotificationMessageClicked(context: Context?, message: GTNotificationMessage?) {
        if (context == null || message == null) return

        message.content?.let {
            PushManager.getMessageProcessorDelegate()
                    ?.onNotificationMessageClicked(context, it, GetuiPushConnection.passway)
        }
    }

    override fun onReceiveServicePid(context: Context?, pid: Int) {

    }

    override fun onReceiveOnlineState(context: Context?, online: Boolean) {

    }

    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {

    }
}
