/*
 * Receives Huawei push callbacks and routes them by kind. Non-empty tokens go to
 * HuaweiPushConnection.triggerTokenEvent. Pass-through bytes are decoded as UTF-8 and forwarded to
 * the PushManager delegate. A notification open or button click forwards the bundle's "pushMsg"
 * string as a click. Each forward is tagged with HuaweiPushConnection.passway.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import android.os.Bundle
import android.support.annotation.Keep
import android.text.TextUtils
import com.huawei.hms.support.api.push.PushReceiver
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushManager
import com.youzan.mobile.push.connection.HuaweiPushConnection

@Keep
internal class HuaweiPushReceiver : PushReceiver() {

    override fun onToken(context: Context?, s: String?, bundle: Bundle?) {
        // A null or empty token is neither logged nor reported.
        if (TextUtils.isEmpty(s)) return

        PushLogger.log("HuaweiPushReceiver: onToken: Token = $s")
        HuaweiPushConnection.triggerTokenEvent(s ?: "")
    }

    override fun onPushMsg(context: Context?, bytes: ByteArray?, bundle: Bundle?): Boolean {
        if (context == null) {
            return false
        }

        //透传
        PushManager.getMessageProcessorDelegate()?.onReceivePassThroughMessage(
                context, String(bytes!!, Charsets.UTF_8), HuaweiPushConnection.passway)
        // This returns false in every case, including after a successful forward.
        return false
    }

    override fun onEvent(context: Context?, event: Event?, bundle: Bundle?) {
        // Without a bundle or a "pushMsg" entry the event is ignored before its type is checked.
        val info = bundle?.get("pushMsg") as String? ?: return
        event?.let {
            if (context == null) return

            // Only these two event types forward a click. Every other event is ignored.
            if (it == Event.NOTIFICATION_OPENED || it == Event.NOTIFICATION_CLICK_BTN) {
                //打开
                PushManager.getMessageProcessorDelegate()?.onNotificationMessageClicked(
                        context, info, HuaweiPushConnection.passway)
            }
        }
    }

    override fun onPushState(context: Context?, state: Boolean) {

    }
}
