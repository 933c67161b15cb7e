/*
 * Registers the device for push and uploads the resulting token. init opens a primary connection
 * from a strategy and falls back to a secondary connection on error or timeout. If that also
 * fails, it retries the whole sequence after a poll interval. The registration becomes a token
 * string, which is kept in token and sent through PushRemoteService. Shared state lives here:
 * initializing blocks overlapping inits, currentConnection tells the Activity hooks which
 * connection is active, and retryCount limits retries while the network is up.
 */
package com.youzan.mobile.push

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.tencent.mmkv.MMKV
import com.youzan.mobile.push.connection.GetuiPushConnection
import com.youzan.mobile.push.connection.HuaweiPushConnection
import com.youzan.mobile.push.connection.PushConnection
import com.youzan.mobile.push.device.NetworkChecker
import com.youzan.mobile.push.exception.PushInitException
import com.youzan.mobile.push.exception.TokenNullException
import com.youzan.mobile.push.remote.PushRemoteService
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

object PushManager {
    private const val MAX_RETRY_COUNT = 5

    private var currentConnection: PushConnection? = null
    private var retryCount: Int = 0
    /**
     * Set by initWithAdapter and cleared in both its handlers, and while it is set any further
     * init call only logs and returns.
     */
    private var initializing: Boolean = false
    private var token: String? = null
    private var messageProcessorDelegate: MessageProcessorDelegate? = null

    fun getMessageProcessorDelegate() = messageProcessorDelegate
    internal var pushAdapter: PushConnectionStrategy? = null
        private set

    private val pendingActions = mutableListOf<() -> Unit>()

    fun setMessageProcessor(messageProcessor: MessageProcessor) {
        messageProcessorDelegate = MessageProcessorDelegate(messageProcessor)
    }

    fun init(application: Application) {
        initWithAdapter(application, VendorConnectionFactory())
    }

    @SuppressLint("CheckResult")
    fun initWithAdapter(application: Application, adapter: PushConnectionStrategy) {
        if (initializing) {
            PushLogger.log("initing...try later")
            return
        }

        initializing = true

        PushLogger.clearLog()

        // The token is passway_deviceToken, plus _notification when byNotification is set, so
        // passway hw, token abc and byNotification true give hw_abc_notification.
        connect(application, adapter)
                .map { "${it.passway}_${it.deviceToken}${if (it.byNotification) "_notification" else ""}" }
                .flatMap {
                    token = it
                    uploadToken(application.applicationContext)
                }.subscribe({
                    // Both handlers clear initializing and, when token is non-null, send the
                    // update log and run one pending action.
                    initializing = false
                    PushLogger.log("zanpush init success")
                    token?.let { currentToken ->
                        PushRemoteService.updatelog(application.applicationContext, currentToken)
                        runNextPendingAction()
                    }
                }, {
                    it.printStackTrace()
                    PushLogger.log("error: ${it.message}")
                    Log.i("ZanPush", "Zanpush init error, log is \n${PushLogger.getLogContent()}")
                    initializing = false
                    token?.let { currentToken ->
                        PushRemoteService.updatelog(application.applicationContext, currentToken)
                        runNextPendingAction()
                    }
                })
    }

    private fun connect(application: Application, adapter: PushConnectionStrategy): Observable<PushRegistration> {
        val context = application.applicationContext
        val primary = adapter.getPrimaryConnection(context)
        val secondary = adapter.getFallbackConnection(context, primary)
        // retryInterval limits the primary attempt and keepAliveInterval extends that limit for
        // the fallback, and a value of 0 disables the matching timeout.
        val retryInterval = adapter.getRetryInterval(context, primary)
        val keepAliveInterval = adapter.getKeepAliveInterval(context, secondary)
        currentConnection = primary
        // A DelegatingConnectionFactory is never stored, so pushAdapter keeps the last strategy
        // that is not delegating.
        if (adapter !is DelegatingConnectionFactory) {
            pushAdapter = adapter
        }

        // MMKV is initialized here, ahead of the defaultMMKV() writes below that depend on it.
        OnceRunner.runOnce("mmkv", {
            MMKV.initialize(application)
            PushModuleInitializer.init(application)
        })
        // Each setting comes from a fresh getNotificationConfig call and is rewritten on every
        // connect, including retries.
        MMKV.defaultMMKV().encode("com.youzan.mobile.push.receiver.GetuiPushService.title",
            adapter.getNotificationConfig(application).title)
        MMKV.defaultMMKV().encode("com.youzan.mobile.push.receiver.GetuiPushService.content",
            adapter.getNotificationConfig(application).content)
        MMKV.defaultMMKV().encode("com.youzan.mobile.push.receiver.GetuiPushService.icon",
            adapter.getNotificationConfig(application).iconRes)
        MMKV.defaultMMKV().encode("com.youzan.mobile.push.receiver.GetuiPushService.enable_notification",
            adapter.getNotificationConfig(application).isNotificationEnabled())
        // With retryInterval 10, the primary must emit within 10 seconds or it is closed and the
        // secondary is opened, and 0 becomes Long.MAX_VALUE.
        return primary.open(application, adapter.isVendorSupported(context, primary))
            .timeout(retryInterval.takeIf { it != 0L } ?: Long.MAX_VALUE, TimeUnit.SECONDS)
            .onErrorResumeNext(
                Observable
                    .fromCallable {
                        PushLogger.log("connection: $primary error occurs or timeout, switch to $secondary")
                        primary.close(context)
                        currentConnection = secondary
                    }
                    .flatMap {
                        // The outer timeout covers primary and fallback together, so retryInterval
                        // 10 with keepAliveInterval 20 gives the chain 30 seconds before the retry
                        // branch runs.
                        secondary.open(application, adapter.isVendorSupported(context, secondary))
                    }
            )
            .timeout(
                if (keepAliveInterval == 0L) Long.MAX_VALUE else retryInterval + keepAliveInterval, TimeUnit.SECONDS
            )
            .onErrorResumeNext(Observable
                .fromCallable {
                    // Runs after the outer timeout or any error from primary plus fallback, and
                    // closes the secondary before deciding whether to retry.
                    PushLogger.log("backupconnection :" + secondary + " timeout")
                    secondary.close(context)
                    currentConnection = secondary
                }
                .flatMap {
                    NetworkChecker.isNetworkAvailable(application.applicationContext)
                }
                .doOnNext {
                    PushLogger.log("network available: $it")
                }
                .flatMap { isNetworkAvailable ->
                    when {
                        // The check runs before the increment, so starting from 0 the chain
                        // retries six times with the network up and then fails, while offline
                        // attempts are never counted.
                        isNetworkAvailable && retryCount > MAX_RETRY_COUNT -> Observable.error(PushInitException())
                        else ->
                            Observable.timer(adapter.getPollInterval(context), TimeUnit.SECONDS)
                                .doOnSubscribe {
                                    // The count rises when the poll delay starts, and after that
                                    // delay connect re-reads the strategy and runs from scratch.
                                    if (isNetworkAvailable) retryCount++
                                    PushLogger.log("zanpush init error, retry")
                                }
                                .flatMap { connect(application, adapter) }
                    }
                }
            )
    }

    /**
     * Invokes the first action before removing it, so each call runs at most one action.
     */
    private fun runNextPendingAction() {
        if (pendingActions.size > 0) {
            pendingActions.first().invoke()
            pendingActions.removeAt(0)
        }
    }

    /**
     * A null or empty token fails with TokenNullException, and otherwise the update log is sent
     * before the upload observable is returned.
     */
    fun uploadToken(context: Context): Observable<Boolean> = when  {
        TextUtils.isEmpty(token) -> Observable.error(TokenNullException())
        else -> {
            PushRemoteService.updatelog(context, token!!)

            PushRemoteService.uploadtoken(context, token!!)
        }
    }

    /**
     * Maps each delete result to its isSuccessful flag.
     */
    fun deleteToken(context: Context) = PushRemoteService.deleteToken(context)
        .map { it.isSuccessful }

    fun resolveHuaweiActivity(activity: Activity) {
        // This has an effect only while the current connection is a HuaweiPushConnection.
        if (currentConnection != null && currentConnection is HuaweiPushConnection) {
            HuaweiPushConnection.connectResolveActivity(activity)
        }
    }

    @JvmStatic
    fun resumeGetuiConnection(activity: Activity) {
        // Compares by equality with the GetuiPushConnection object, so only that connection is
        // resumed.
        if (currentConnection == GetuiPushConnection) {
            PushLogger.log("GetuiPushConnection resume")
            GetuiPushConnection.resumeConnection(activity)
        }
    }
}
