/*
 * Performs Getui startup each time the Observable from GetuiPushConnection.open is subscribed. It
 * first publishes its emitter and the by-notification flag to GetuiPushConnection, then
 * initializes the Getui push and intent services. That way, a token later delivered through a
 * callback reaches this subscriber, while a client id the SDK already holds is emitted at once.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.text.TextUtils

import com.igexin.sdk.PushManager
import com.tencent.mmkv.MMKV
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushRegistration
import com.youzan.mobile.push.receiver.GetuiIntentService
import com.youzan.mobile.push.receiver.GetuiPushService

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class TokenSubscriber(
        private val byNotification: Boolean,
        private val application: Application
) : ObservableOnSubscribe<PushRegistration> {

    override fun subscribe(emitter: ObservableEmitter<PushRegistration>) {
        // Stored before initialization so that any token callback after this point finds an
        // emitter to deliver to.
        GetuiPushConnection.tokenEmitter = emitter
        PushLogger.log("${GetuiPushConnection::class.java.simpleName}::open()")
        GetuiPushConnection.initByNotification = byNotification
        PushManager.getInstance().initialize(application.applicationContext, GetuiPushService::class.java)
        PushManager.getInstance().registerPushIntentService(application.applicationContext,
                GetuiIntentService::class.java)
        val token = PushManager.getInstance().getClientid(application.applicationContext)
        PushLogger.log("Getui fetch token: $token")
        // An empty id is not an error: the stream stays open, waiting for a callback token.
        if (!TextUtils.isEmpty(token)) {
            GetuiPushConnection.triggerTokenEvent(token)
        }
        // The stored foreground-notification flag, defaulting to false, is only read for logging
        // here.
        val enableNotification = MMKV.defaultMMKV().decodeBool(
                "com.youzan.mobile.push.receiver.GetuiPushService.enable_notification", false)
        PushLogger.log("GetuiPushConnection, enable foreground notification: $enableNotification")
    }
}
