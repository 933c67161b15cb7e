/*
 * Connects to Vivo push through PushClient and exposes the registration id as an RxJava
 * Observable. Subscribing stores the emitter, initialises the client, checks the manifest and
 * turns push on. It then emits immediately when a registration id is already available; otherwise
 * the id arrives later via triggerTokenEvent, and failures via triggerTokenError. close turns push
 * off, and the state changes from both the on and off calls are only logged, using messages from
 * matchState.
 */
package com.youzan.mobile.push.connection

import android.app.Application
import android.content.Context
import android.support.annotation.Keep
import android.text.TextUtils
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.youzan.mobile.push.PushLogger
import com.youzan.mobile.push.PushRegistration
import com.youzan.mobile.push.rx.safelyOnComplete
import com.youzan.mobile.push.rx.safelyOnError
import com.youzan.mobile.push.rx.safelyOnNext
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

@Keep
object VivoPushConnection : PushConnection() {
    override val passway = "vivo"
    private var tokenEmitter: ObservableEmitter<PushRegistration>? = null
    /**
     * One shared listener for turnOnPush and turnOffPush; it only logs the state code together
     * with its message from matchState.
     */
    private val pushStateListener: IPushActionListener = VivoPushStateListener


    override fun open(application: Application, initByNotification: Boolean): Observable<PushRegistration> {
        return Observable.create(VivoTokenSubscriber(initByNotification, application))
    }

    override fun close(context: Context) {
        // The outcome is reported asynchronously to pushStateListener, which just logs it.
        PushClient.getInstance(context).turnOffPush(pushStateListener)
    }

    /**
     * Pausing and resuming do nothing for this channel, so push stays in whatever state open or
     * close left it.
     */
    override fun pausePush(context: Context) {
    }

    override fun resumePush(context: Context) {
    }

    internal fun triggerTokenError(error: Throwable) {
        PushLogger.log("${this::class.java.simpleName}::triggerTokenError(): ${error.message}")
        tokenEmitter?.safelyOnError(error)
    }

    internal fun triggerTokenEvent(token: String) {
        // Emits one registration tagged "vivo", then completes; both calls are skipped when no
        // emitter is stored.
        tokenEmitter?.safelyOnNext(PushRegistration(token, passway, initByNotification))
        tokenEmitter?.safelyOnComplete()
    }

    // Maps a Vivo push state code to a readable message.
    internal fun matchState(state: Int): String {
        // For example, state 1003 returns its listed message, while an unlisted code such as 2
        // falls through to the else branch.
        return when (state) {
            0 -> "操作成功"
            1 -> "操作成功，此动作在未操作前已经设置成功。"
            101 -> "系统不支持"
            102 -> "PUSH 初始化异常，请重新初始化 PUSH。"
            1001 -> "一天内调用次数超标。"
            1002 -> "操作频率过快"
            1003 -> "操作超时。"
            1004 -> "应用处于黑名单。"
            1005 -> "当前 push 服务不可用。"
            10000 -> "未知异常。"
            else -> "未知状态"
        }
    }

    private object VivoPushStateListener : IPushActionListener {
        override fun onStateChanged(state: Int) {
            PushLogger.log("Vivo push change to state: $state, message is : ${matchState(state)}")
        }
    }

    private class VivoTokenSubscriber(val initByNotification: Boolean, val application: Application) : ObservableOnSubscribe<PushRegistration> {
        override fun subscribe(emitter: ObservableEmitter<PushRegistration>) {
            tokenEmitter = emitter
            PushLogger.log("${VivoPushConnection::class.java.simpleName}::open()")
            VivoPushConnection.initByNotification = initByNotification
            // All steps run on the client instance obtained for this application; turnOnPush
            // reports its state asynchronously to pushStateListener, so the regId read right
            // afterwards may still be empty.
            PushClient.getInstance(application).apply {
                initialize()
                checkManifest()
                turnOnPush(pushStateListener)
                val token = regId
                PushLogger.log("Vivo fetch token: $token")
                // A null or empty id is not emitted; the stream then waits for triggerTokenEvent.
                if (!TextUtils.isEmpty(token)) {
                    triggerTokenEvent(token)
                }
            }
        }
    }
}
