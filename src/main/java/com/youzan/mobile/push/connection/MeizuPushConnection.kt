/*
 * Registers the app with Meizu Flyme push using the app id and key from PushMetaData, and exposes
 * the push id as an RxJava Observable. Subscribing stores the emitter, registers, and emits at
 * once if the SDK already holds a push id. Otherwise the id arrives later through
 * triggerTokenEvent, and failures arrive through triggerTokenError. pausePush and close
 * unregister, and resumePush registers again.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils
import android.util.Log
import com.meizu.cloud.pushsdk.PushManager
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushRegistration
import com.youzan.mobile.push.device.PushMetaData
import com.youzan.mobile.push.rx.safelyOnComplete
import com.youzan.mobile.push.rx.safelyOnError
import com.youzan.mobile.push.rx.safelyOnNext
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

@Keep
object MeizuPushConnection : PushConnection() {

    override val passway = "flyme"
    /**
     * Set on each subscription; the trigger methods emit into whichever emitter was stored last,
     * and close clears it.
     */
    private var tokenEmitter: ObservableEmitter<PushRegistration>? = null


    override fun open(application: Application, initByNotification: Boolean): Observable<PushRegistration> {
        return Observable.create(MeizuTokenSubscriber(initByNotification, application))
    }

    override fun close(context: Context) {
        tokenEmitter = null
        PushLogger.log("${this::class.java.simpleName}::close()")
        // The elvis returns leave the method before the SDK call, so nothing is unregistered when
        // either the app id or the app key is missing.
        PushManager.unRegister(context, PushMetaData.getFlymeAppId(context) ?: return,
                PushMetaData.getFlymeAppKey(context) ?: return)
    }

    override fun pausePush(context: Context) {
        PushManager.unRegister(context, PushMetaData.getFlymeAppId(context) ?: return,
                PushMetaData.getFlymeAppKey(context) ?: return)
    }

    /**
     * Repeats the registration done on subscribe with the same id and key lookup, and likewise
     * does nothing if either is missing.
     */
    override fun resumePush(context: Context) {
        PushManager.register(context, PushMetaData.getFlymeAppId(context) ?: return,
                PushMetaData.getFlymeAppKey(context) ?: return)
    }

    internal fun triggerTokenError(error: Throwable) {
        PushLogger.log("${this::class.java.simpleName}::triggerTokenError(): ${error.message}")
        tokenEmitter?.safelyOnError(error)
    }

    internal fun triggerTokenEvent(token: String) {
        // Emits one registration tagged "flyme", then completes; both calls are skipped when no
        // emitter is stored.
        tokenEmitter?.safelyOnNext(PushRegistration(token, passway, initByNotification))
        tokenEmitter?.safelyOnComplete()
    }

    private class MeizuTokenSubscriber(val initByNotification: Boolean, val application: Application) : ObservableOnSubscribe<PushRegistration> {
        override fun subscribe(emitter: ObservableEmitter<PushRegistration>) {
            tokenEmitter = emitter
            PushLogger.log("${MeizuPushConnection::class.java.simpleName}::open()")
            MeizuPushConnection.initByNotification = initByNotification
            // If the id or key is missing, subscribe returns without emitting or erroring, so the
            // stream stays pending.
            val id = PushMetaData.getFlymeAppId(application) ?: return
            val key = PushMetaData.getFlymeAppKey(application) ?: return
            Log.i("admin", "appId = $id")
            PushManager.register(application, id, key)
            // The push id is read back right after registering and may still be empty, in which
            // case the token comes later via triggerTokenEvent.
            val pushId = PushManager.getPushId(application.applicationContext)
            PushLogger.log("Meizu fetch token: $pushId")
            if (!TextUtils.isEmpty(pushId)) {
                triggerTokenEvent(pushId)
            }
        }
    }
}
