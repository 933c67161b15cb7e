/*
 * Builds the menu actions for copying text and for reverting a sent message. Copy writes to the
 * clipboard and confirms with a Snackbar. Revert checks the conversation through
 * ConversationChecker, calls the revert API, and on success dispatches event 1 on
 * ConversationEventBus, which ConversationEventHandler turns into a replacement of the message in
 * the list. Revert reads channel, conversation id and user type from ConversationArgs, so
 * loadArguments must have run first.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menu

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.support.design.widget.Snackbar
import android.util.Log
import android.view.View
import android.widget.Toast
import com.youzan.mobile.connect.base.BaseConfig
import com.youzan.mobile.remote.ServiceFactory
import com.youzan.mobile.remote.rx.ResponseTransformer
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.messagetype.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.remote.MessageRevertAPI
import com.youzan.mobile.zanim.frontend.newconversation.ConversationArgs
import com.youzan.mobile.zanim.frontend.newconversation.ConversationChecker
import com.youzan.mobile.zanim.frontend.newconversation.ConversationEvent
import com.youzan.mobile.zanim.frontend.newconversation.ConversationEventBus
import com.youzan.mobile.zanim.util.firstNonNull

/**
 * 用户可以直接创建菜单操作，方面统一管理
 */
fun createCopyAction(view: View, content: String): MenuAction {
    // Copy is enabled for every message, but the action does nothing if the view is detached or
    // its context is not an Activity that is still running.
    return MenuAction(
            action = {
                val activity = view.context as? Activity
                if (view.parent != null && activity != null && !activity.isFinishing) {
                    val clipboard = view.context
                            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("content", content)
                    // Replaces whatever is on the clipboard with a plain-text clip labelled
                    // content.
                    clipboard.primaryClip = clip
                    // Snackbar.make throws IllegalArgumentException when the view has no suitable
                    // parent; the copy has already happened then, so only the stack trace is
                    // printed.
                    try {
                        Snackbar.make(view, R.string.zanim_copy_successfully, Snackbar.LENGTH_SHORT).show()
                    } catch (ignore: IllegalArgumentException) {
                        ignore.printStackTrace()
                    }
                }
            },
            context = view.context,
            enable = {
                true
            }
    )
}

/**
 * Revert first checks through queryConversationState that the conversation is still active. If it
 * has ended, a toast is shown; without an admin id and kdt id nothing is sent and nothing is
 * shown.
 */
fun createRevertAction(context: Context, message: MessageEntity): MenuAction {
    // enable requires an own message (isSelf) that is not revoked yet, a non-user account, and
    // an age of at most 60 * 1000 = 60000 ms. For example, a message sent at t is still revertable
    // at t+60000 and no longer at t+60001.
    return MenuAction(
            context = context,
            action = {
                ConversationChecker.checkInConversation(
                        channel = ConversationArgs.channel,
                        conversationId = ConversationArgs.conversationId,
                        inConversationBlock = {
                            //当前有会话
                            if (BaseConfig.adminId != null && BaseConfig.kdtId != null) {
                                // A new API proxy is created on each click; kdtId and adminId were
                                // checked for null just above, which is what the !! below relies
                                // on.
                                val api = ServiceFactory.create(MessageRevertAPI::class.java)
                                // Sends the message id as a string together with the user type and
                                // conversation id. A successful response goes out as event 1 on
                                // the default event channel, which is delivered only if that
                                // channel is being observed.
                                api.revertMessage(BaseConfig.kdtId!!,
                                        BaseConfig.adminId!!,
                                        message.message.id.toString(),
                                        ConversationArgs.userType,
                                        ConversationArgs.conversationId)
                                        .compose(ResponseTransformer(context))
                                        .subscribe({
                                            //发送消息撤回成功事件
                                            ConversationEventBus.dispatch(ConversationEvent(
                                                    eventId = 1, eventParams = it.response))
                                        }, { t: Throwable ->
                                            Log.e("getRevertMenuAction", "revert error ${t.message}")
                                            // A failed request is logged and shown to the user
                                            // with the throwable's message.
                                            Toast.makeText(context, t.message, Toast.LENGTH_SHORT).show()
                                        })
                            }
                        },
                        notInConversationBlock = {
                            Toast.makeText(context, "会话已结束，无法撤回", Toast.LENGTH_SHORT).show()
                        }
                )
            },
            enable = {
                it.isSelf
                        && !it.isRevoked

                        && (System.currentTimeMillis() - it.timestamp) <= 60 * 1000
                        && !Factory.get().isUser()
            })
}
