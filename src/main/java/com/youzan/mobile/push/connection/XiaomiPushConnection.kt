/*
 * Connects the Xiaomi push SDK to an RxJava stream that yields one PushRegistration for the
 * "xiaomi" passway. Subscribing to open stores the emitter and registers with the SDK. It emits at
 * once if a registration id is already stored; otherwise the token arrives later through
 * triggerTokenEvent or triggerTokenError. close clears the emitter, and after that those triggers
 * do nothing.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils
import com.xiaomi.channel.commonutils.logger.LoggerInterface
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushRegistration
import com.youzan.mobile.push.device.PushMetaData
import com.youzan.mobile.push.rx.safelyOnComplete
import com.youzan.mobile.push.rx.safelyOnError
import com.youzan.mobile.push.rx.safelyOnNext
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

@Keep
object XiaomiPushConnection : PushConnection() {

    private var tokenEmitter: ObservableEmitter<PushRegistration>? = null

    override val passway = "xiaomi"

    override fun open(application: Application, byNotification: Boolean): Observable<PushRegistration> {
        return Observable.create<PushRegistration> {
            tokenEmitter = it
            PushLogger.log("${XiaomiPushConnection.javaClass.simpleName}::open()")
            initByNotification = byNotification
            // Registration runs before the stored id is read. When that id is non-empty, the
            // stream emits and completes synchronously inside subscribe.
            registerMipush(application.applicationContext)
            // A registration id may already exist from an earlier session
            val regId = MiPushClient.getRegId(application.applicationContext)
            if (!TextUtils.isEmpty(regId)) triggerTokenEvent(regId)
        }
    }

    /**
     * Pausing unregisters completely. resumePush registers again with the same meta-data and
     * returns silently if either value is null.
     */
    override fun pausePush(context: Context) = MiPushClient.unregisterPush(context)

    override fun resumePush(context: Context) {
        val appId = PushMetaData.getXiaomiAppId(context) ?: return
        val appKey = PushMetaData.getXiaomiAppKey(context) ?: return
        MiPushClient.registerPush(context, appId, appKey)
    }

    /**
     * Returns before registering if either the app id or the app key is null, so in that case the
     * SDK logger is also never installed.
     */
    private fun registerMipush(context: Context) {
        val appId = PushMetaData.getXiaomiAppId(context) ?: return
        val appKey = PushMetaData.getXiaomiAppKey(context) ?: return
        MiPushClient.registerPush(context, appId, appKey)
        Logger.setLogger(context, object : LoggerInterface {
            override fun setTag(tag: String?) {

            }

            override fun log(content: String?) {
                PushLogger.log("XiaomiLog: $content")
            }

            // Logs only the content, tagged as an error line; the throwable is not included.
            override fun log(content: String?, t: Throwable?) {
                PushLogger.log("XiaomiErrorLog: $content")
            }
        })
        PushLogger.log("mipush start register")
    }

    override fun close(context: Context) {
        // Cleared first, so any token that arrives during or after unregister is dropped instead
        // of emitted.
        tokenEmitter = null
        PushLogger.log("${XiaomiPushConnection.javaClass.simpleName}::close()")
        MiPushClient.unregisterPush(context)
    }

    internal fun triggerTokenError(error: Throwable) {
        PushLogger.log("${XiaomiPushConnection.javaClass.simpleName}::triggerTokenError(): ${error.message}")
        tokenEmitter?.safelyOnError(error)
    }

    internal fun triggerTokenEvent(token: String) {
        PushLogger.log("Xiaomi trigger token: $token")
        tokenEmitter?.safelyOnNext(PushRegistration(token, passway, initByNotification))
        tokenEmitter?.safelyOnComplete()
    }
}
