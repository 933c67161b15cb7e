/*
 * Wraps the Getui SDK as a PushConnection whose open() returns an Observable of PushRegistration.
 * Subscribing runs TokenSubscriber, which stores the emitter in tokenEmitter; Getui callbacks then
 * reach triggerTokenEvent or triggerTokenError through that shared field. The getToken flag lets
 * only one token through until close() clears both the flag and the emitter, so a later subscriber
 * receives a token only after close() has run.
 */
package com.youzan.mobile.push.connection

import android.app.Activity
import android.app.Application
import android.content.Context
import android.support.annotation.Keep

import com.igexin.sdk.PushManager
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushRegistration
import com.youzan.mobile.push.receiver.GetuiIntentService
import com.youzan.mobile.push.receiver.GetuiPushService
import com.youzan.mobile.push.rx.safelyOnComplete
import com.youzan.mobile.push.rx.safelyOnError
import com.youzan.mobile.push.rx.safelyOnNext

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

@Keep
object GetuiPushConnection : PushConnection() {

    override val passway = "getui"

    @JvmField
    internal var tokenEmitter: ObservableEmitter<PushRegistration>? = null
    /**
     * Set by the first accepted token and reset only by close(); while it is true, any further
     * token is ignored, even for a new emitter.
     */
    private var getToken = false


    override fun open(application: Application, initByNotification: Boolean): Observable<PushRegistration> {
        return Observable.create(TokenSubscriber(initByNotification, application))
    }

    /**
     * Pause and resume do nothing for this passway; only close() stops the Getui service.
     */
    override fun pausePush(context: Context) {
    }

    override fun resumePush(context: Context) {
    }

    override fun close(context: Context) {
        tokenEmitter = null
        PushLogger.log("${javaClass.simpleName}::close()")
        PushManager.getInstance().stopService(context)
        getToken = false
    }

    internal fun triggerTokenError(error: Throwable) {
        PushLogger.log("${javaClass.simpleName}::triggerTokenError(): ${error.message}")
        tokenEmitter?.safelyOnError(error)
    }

    internal fun triggerTokenEvent(token: String) {
        // Empty tokens are ignored and do not set the flag. For example, tokens "", "a", "b" emit
        // only "a".
        if (token.isEmpty()) return
        if (getToken) return
        getToken = true
        tokenEmitter?.safelyOnNext(PushRegistration(token,
                passway,
                initByNotification))
        // Completes straight after the single emission, so each subscriber gets at most one
        // registration.
        tokenEmitter?.safelyOnComplete()
    }

    /**
     * Re-initializes the Getui push and intent services from an activity's application context;
     * unlike subscription, it neither touches the emitter nor fetches a token.
     */
    internal fun resumeConnection(activity: Activity) {
        PushManager.getInstance().initialize(activity.applicationContext, GetuiPushService::class.java)
        PushManager.getInstance().registerPushIntentService(activity.applicationContext,
                GetuiIntentService::class.java)
    }
}
