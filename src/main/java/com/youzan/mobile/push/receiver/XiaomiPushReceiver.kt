/*
 * Receives Xiaomi push callbacks. Pass-through, clicked and arrived messages forward their content
 * to the PushManager delegate with XiaomiPushConnection.passway. Register results become either a
 * token event or a token error, and the token is the first command argument. A successful
 * registration is handled by both onReceiveRegisterResult and onCommandResult, so the token event
 * can fire twice.
 */
package com.youzan.mobile.push.receiver

import android.content.Context
import android.support.annotation.Keep
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushManager
import com.youzan.mobile.push.connection.XiaomiPushConnection

@Keep
internal class XiaomiPushReceiver : PushMessageReceiver() {

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        if (context == null || message == null) return

        PushManager.getMessageProcessorDelegate()?.onReceivePassThroughMessage(
                context, message.content, XiaomiPushConnection.passway)
    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        if (context == null || message == null) return

        PushManager.getMessageProcessorDelegate()?.onNotificationMessageClicked(
                context, message.content, XiaomiPushConnection.passway)
    }

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        if (context == null || message == null) return

        PushManager.getMessageProcessorDelegate()?.onNotificationMessageArrived(
                context, message.content, XiaomiPushConnection.passway)
    }

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        if (context == null || message == null) return

        // Results for commands other than register are ignored here.
        if (MiPushClient.COMMAND_REGISTER == message.command) {
            // resultCode is converted to Int before comparing, so only 0 counts as success.
            if (message.resultCode.toInt() == 0) {
                // Null or empty commandArguments return here without any token event or error.
                val token = message.commandArguments?.run {
                    if (isNotEmpty()) get(0) else null
                } ?: return

                //token
                XiaomiPushConnection.triggerTokenEvent(token)

            } else {
                // Each of the four listed codes gets its own log line. Any other code logs the raw
                // code together with the reason.
                when (message.resultCode.toInt()) {
                    70000001 -> PushLogger.log("MiPush: 由于网络原因导致的push连接失败。")
                    70000002 -> PushLogger.log("MiPush: push连接的认证失败。")
                    70000003 -> PushLogger.log("MiPush: 客户端的发给PUSH通道的消息格式不合法。")
                    70000004 -> PushLogger.log("MiPush: push内部状态错误，遇到此类错误请联系开发人员。")
                    else -> PushLogger.log("MiPush: Fail register, code: ${message.resultCode},resason: ${message.reason}")
                }

                // Every non-zero register result reports an error whose message is message.reason.
                XiaomiPushConnection.triggerTokenError(Throwable(message.reason))
            }
        }
    }

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        if (context == null || message == null) return

        val command = message.command
        // A missing or empty argument list returns before the command is even checked.
        val token = message.commandArguments?.run {
            if (isNotEmpty()) {
                get(0)
            } else {
                null
            }
        } ?: return

        // Here resultCode is compared as the Long 0L. For example, a register command with code 0
        // and arguments ["abc"] reports token "abc".
        if (MiPushClient.COMMAND_REGISTER == command && message.resultCode == 0L) {
            XiaomiPushConnection.triggerTokenEvent(token)
        }
    }
}
