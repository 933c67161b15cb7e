/*
 * Receives Meizu push callbacks and hands them to the app. A registration id is reported to
 * MeizuPushConnection.triggerTokenEvent from either onRegister or RegisterStatus.pushId whenever
 * it is non-empty, so both paths can report it. Pass-through strings go to the PushManager
 * delegate as is. Arrived and clicked notifications forward selfDefineContentString. Unregister,
 * tag and alias results are only logged. Every forward is tagged with MeizuPushConnection.passway.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils
import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushManager
import com.youzan.mobile.push.connection.MeizuPushConnection

@Keep
internal class MeizuPushReceiver : MzPushMessageReceiver() {

    override fun onRegister(context: Context?, id: String?) {
        PushLogger.log("meizupush onRegister: $id")

        // A null or empty id is logged but not reported.
        if (!TextUtils.isEmpty(id)) {
            MeizuPushConnection.triggerTokenEvent(id ?: "")
        }
    }

    override fun onMessage(context: Context?, message: String?) {
        // Because an empty message returns here, the `!!` below never sees null.
        if (context == null || TextUtils.isEmpty(message)) return

        //透传
        PushManager.getMessageProcessorDelegate()?.onReceivePassThroughMessage(
                context, message!!, MeizuPushConnection.passway)
    }

    override fun onRegisterStatus(context: Context?, status: RegisterStatus?) {
        PushLogger.log("meizupush onRegisterStatus $status")

        // A null status has already been logged and is then dropped.
        if (status == null) return
        if (!TextUtils.isEmpty(status.pushId)) {
            MeizuPushConnection.triggerTokenEvent(status.pushId)
        }
    }

    override fun onUnRegisterStatus(context: Context?, status: UnRegisterStatus?) {
        PushLogger.log("MeizuPush onUnRegisterStatus $status")
    }

    override fun onSubTagsStatus(context: Context?, status: SubTagsStatus?) {
        PushLogger.log("MeizuPush onSubTagsStatus $status")
    }

    override fun onSubAliasStatus(context: Context?, status: SubAliasStatus?) {
        PushLogger.log("MeizuPush onSubAliasStatus $status")
    }

    override fun onNotificationArrived(context: Context?, message: MzPushMessage?) {
        if (message == null || context == null) return

        // Unlike onMessage, this forwards selfDefineContentString without checking whether it is
        // empty.
        PushManager.getMessageProcessorDelegate()?.onNotificationMessageArrived(
                context, message.selfDefineContentString, MeizuPushConnection.passway)
    }

    override fun onNotificationClicked(context: Context?, message: MzPushMessage?) {
        if (message == null || context == null) return

        // The click forwards the same field as the arrival callback, so the delegate receives
        // identical content for both events.
        val selfDefineContentString = message.selfDefineContentString
        PushManager.getMessageProcessorDelegate()?.onNotificationMessageClicked(
                context, selfDefineContentString, MeizuPushConnection.passway)
    }

    override fun onNotificationDeleted(context: Context?, message: MzPushMessage?) {

    }

    override fun onPushStatus(context: Context?, status: PushSwitchStatus?) {

    }

    override fun onUnRegister(context: Context?, success: Boolean) {

    }
}
