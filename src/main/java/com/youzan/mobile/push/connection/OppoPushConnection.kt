/*
 * Connects the OPPO push SDK to an RxJava stream that yields one PushRegistration for the "oppo"
 * passway. Subscribing to open stores the subscriber's emitter and starts SDK registration. The
 * SDK later calls OppoPushCallback.onRegister, which sends success to triggerTokenEvent and
 * failure to triggerTokenError. Both of those write into the stored emitter, which is shared
 * singleton state, so only the most recent subscriber gets the result.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import com.coloros.mcssdk.PushManager
import com.coloros.mcssdk.callback.PushCallback
import com.coloros.mcssdk.mode.SubscribeResult
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushRegistration
import com.youzan.mobile.push.device.PushMetaData
import com.youzan.mobile.push.rx.safelyOnComplete
import com.youzan.mobile.push.rx.safelyOnError
import com.youzan.mobile.push.rx.safelyOnNext
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

object OppoPushConnection : PushConnection() {

    /**
     * Replaced on every subscription to open and never cleared in this object, so a late callback
     * from an earlier subscription reaches the newest emitter.
     */
    private var tokenEmitter: ObservableEmitter<PushRegistration>? = null
    override val passway = "oppo"


    /**
     * Nothing registers until someone subscribes. If the app key or app secret meta-data is null,
     * the block returns without calling register and the stream emits nothing.
     */
    override fun open(application: Application, byNotification: Boolean) = Observable.create<PushRegistration> {
        tokenEmitter = it
        PushLogger.log("${OppoPushConnection.javaClass.simpleName}::open()")
        initByNotification = byNotification
        val appKey = PushMetaData.getOppoAppKey(application) ?: return@create
        val appSecret = PushMetaData.getOppoAppSecret(application) ?: return@create
        PushManager.getInstance().register(application, appKey, appSecret, OppoPushCallback())
    }

    override fun close(context: Context) {
        // Only unregister when a registration id exists
        if (PushManager.getInstance().getRegisterID().isNullOrEmpty()) {
            return
        }
        PushManager.getInstance().unRegister()
    }

    override fun pausePush(context: Context) {

    }

    override fun resumePush(context: Context) {

    }

    /**
     * Logs only the error message, then fails the stored stream. It does nothing if open was never
     * subscribed.
     */
    fun triggerTokenError(error: Throwable) {
        PushLogger.log("${OppoPushConnection.javaClass.simpleName}::triggerTokenError(): ${error.message}")
        tokenEmitter?.safelyOnError(error)
    }

    /**
     * Emits one registration tagged with this passway and the flag saved by open, then completes
     * the stream. It does nothing while tokenEmitter is null.
     */
    fun triggerTokenEvent(token: String) {
        tokenEmitter?.safelyOnNext(PushRegistration(token, passway, initByNotification))
        tokenEmitter?.safelyOnComplete()
    }

    /**
     * Only onRegister(Int, String) and onGetPushStatus(Int, Int) have bodies. Every other override ignores its result.
     */
    class OppoPushCallback : PushCallback {
        override fun onSetUserAccounts(responseCode: Int, list: MutableList<SubscribeResult>?) {
        }

        override fun onGetUserAccounts(responseCode: Int, list: MutableList<SubscribeResult>?) {
        }

        override fun onSetPushTime(responseCode: Int, message: String?) {
        }

        override fun onUnsetAliases(responseCode: Int, m: MutableList<SubscribeResult>?) {
        }

        override fun onGetAliases(responseCode: Int, m: MutableList<SubscribeResult>?) {
        }

        override fun onGetTags(responseCode: Int, m: MutableList<SubscribeResult>?) {
        }

        override fun onUnsetUserAccounts(responseCode: Int, m: MutableList<SubscribeResult>?) {
        }

        override fun onUnsetTags(responseCode: Int, m: MutableList<SubscribeResult>?) {
        }

        override fun onSetAliases(responseCode: Int, m: MutableList<SubscribeResult>?) {
        }

        override fun onSetTags(responseCode: Int, m: MutableList<SubscribeResult>?) {
        }

        /**
         * Response code 0 means success, and the message carries the registration id; a null
         * message becomes an empty token. Any other code fails the stream: code 14 with message
         * "x" gives the error text "responsecode: 14, responseMsg: x".
         */
        override fun onRegister(responseCode: Int, message: String?) {
            if (responseCode == 0) {
                PushLogger.log("oppo push onRegister: $message")
                triggerTokenEvent(message ?: "")
            } else {
                triggerTokenError(Throwable("responsecode: $responseCode, responseMsg: $message"))
            }
        }

        override fun onUnRegister(responseCode: Int) {
        }

        override fun onGetNotificationStatus(responseCode: Int, state: Int) {
        }

        /**
         * Only logs. The state number is mapped to a name, so state 1 logs PUSH_STATUS_PAUSE and
         * state 7 logs unknown.
         */
        override fun onGetPushStatus(responseCode: Int, state: Int) {
            PushLogger.log("oppo push status changed to -> responseCode: $responseCode, status: ${
            when (state) {
                0 -> "PUSH_STATUS_START"
                1 -> "PUSH_STATUS_PAUSE"
                2 -> "PUSH_STATUS_STOP"
                else -> "unknown"
            }}")
        }
    }
}
