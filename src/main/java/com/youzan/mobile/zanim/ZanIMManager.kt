/*
 * Boots and steers the IM connection for the app's main process from one process-wide object.
 * startUp runs once: it fills lifecycleRegistry, builds the IM factory from the config and
 * authenticates through imAuth. It then registers an observer whose resume and stop callbacks call
 * imResume and imStop. imAuth starts and connects the ConnectApi; when the account is logged in
 * and a host was configured, it also syncs the account and loads the session, permissions and
 * channels. onSwitchStore and logout reuse the same start and stop steps and notify every
 * registered LifecycleCallbacks.
 */
package com.youzan.mobile.zanim

import android.annotation.SuppressLint
import android.app.Application
import android.support.annotation.Keep
import android.util.Log
import com.youzan.mobile.account.AccountStore
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.connect.ConnectConfig
import com.youzan.mobile.connect.base.ConnectState
import com.youzan.mobile.connect.wrapper.api.ConnectApi
import com.youzan.mobile.connect.wrapper.api.ConnectApiManager
import com.youzan.mobile.connect.wrapper.api.events.EventPushManager
import com.youzan.mobile.connect.wrapper.api.lifecycle.ConnectLifecycleManager
import com.youzan.mobile.remote.ZanRemote
import com.youzan.mobile.zanim.lifecycle.ConnectionLifecycle
import com.youzan.mobile.zanim.lifecycle.LifecycleCallbacks
import com.youzan.mobile.zanim.lifecycle.UnreadWhiteListManager
import com.youzan.mobile.zanim.notify.ImConfig as ZanimConfig
import com.youzan.mobile.zanim.permission.PermissionManager
import com.youzan.mobile.zanim.process.ProcessUtil
import com.youzan.mobile.zanim.util.subscribeSafely
import io.reactivex.Observable

@SuppressLint("CheckResult")
@Keep
object ZanIMManager {

    /**
     * Set only by startUp and never cleared here, so a second startUp call returns early even
     * after logout or stopIM.
     */
    private var started = false

    private val accountStore: AccountStore by lazy {
        ZanAccount.services().accountStore()
    }

    /**
     * Callbacks are notified in insertion order: the caller's list first, then ConnectionLifecycle
     * and UnreadWhiteListManager.
     */
    private val lifecycleRegistry = ArrayList<LifecycleCallbacks>()

    /**
     * Stored by imAuth; onSwitchStore reloads permissions and channels only once this is set.
     */
    private var application: Application? = null

    private fun appInMainProcess(application: Application): Boolean {
        return application.packageName == ProcessUtil.currentProcessName()
    }

    /**
     * Host from the config; it stays null until startUp, which keeps imAuth from syncing the
     * account before configuration.
     */
    private var channel: String? = null

    /**
     * start must come before connect. The lambdas are evaluated at each authentication, so current
     * values are read every time.
     */
    private fun imAuth(api: ConnectApi, application: Application, adminId: () -> String, kdtId: () -> String) {
        this.application = application
        api.start()
        api.connect()
        if (appIslogin() && channel != null) {
            api.syncAccount()
            UserSession.init(application, adminId(), kdtId())
            PermissionManager.loadPermissions(application)
            ChannelManager.loadChannels()
        }
    }

    /**
     * 支持两个返回 String的Lambda作为参数
     */
    internal fun imResume(
        api: ConnectApi,
        application: Application,
        adminId: () -> String,
        kdtId: () -> String,
        appId: String?
    ) {
        // The first resume is skipped because startUp has just authenticated. Later resumes re-run
        // imAuth and call onStart on every callback.
        if (appInMainProcess(application) && !firstResume) {
            imAuth(api, application, adminId, kdtId)
            lifecycleRegistry.forEach {
                it.onStart()
            }

        }
        // Cleared on every call, even outside the main process.
        firstResume = false
    }

    private var firstResume = true

    /**
     * Disconnects before stopping, the reverse of imAuth's start-then-connect order.
     */
    internal fun imStop(api: ConnectApi, application: Application) {
        if (appInMainProcess(application)) {
            api.disconnect()
            api.stop()
            lifecycleRegistry.forEach {
                it.onEnterForeground()
            }
        }
    }

    /**
     * 停止IM SDK
     */
    fun stopIM() {
        getAPI().disconnect()
        getAPI().stop()
    }

    /**
     * started is set before any work, so an exception later in this method still blocks later
     * calls.
     */
    fun startUp(application: Application, config: ZanimConfig,
                imLifecycleRegistry: List<LifecycleCallbacks>  = ArrayList()) {
        //进程判断
        if (!appInMainProcess(application)) {
            //不在App进程内
            return
        }

        // 重复调用判断
        if (started) {
            return
        }
        started = true

        Log.d("ZanIM", "ZanIMManager startup()")
        // Cleared first, so the registry holds exactly this call's list plus the two built-ins;
        // each then receives onEnterBackground.
        lifecycleRegistry.clear()
        lifecycleRegistry.addAll(imLifecycleRegistry)
        lifecycleRegistry.add(ConnectionLifecycle)
        lifecycleRegistry.add(UnreadWhiteListManager)
        lifecycleRegistry.forEach {
            it.onEnterBackground()
        }

        //主要配置的初始化
        imConfig = config
        channel = config.host

        //ConnectApi相关的初始化
        val connectConfig = config.config
        val token = connectConfig?.token
        // A missing appId becomes 0. For example, a token with no appId falls back to the plain
        // factory with ZanRemote's client instead of the configured httpClient.
        val appId = connectConfig?.appId ?: 0
        val httpClient = connectConfig?.httpClient
        val role = config.info.account

        //初始化ImFactory
        if (token != null && appId != 0) {
            ImFactoryImpl.createWithServer(
                    application,
                    httpClient,
                    role,
                    config.appId,
                    config.host,
                    token,
                    appId
            )
        } else {
            ImFactoryImpl.create(
                    application,
                    ZanRemote.httpClient(),
                    role,
                    config.appId,
                    config.host
            )
        }

        val api = getAPI()
        if (api != null) {
            // These lambdas read config.info each time they run and substitute an empty string for
            // null.
            val adminIdFetcher: () -> String = { config.info.userName ?: "" }
            val kdtIdFetcher: () -> String = { config.info.userId ?: "" }
            val account = config.info.key ?: ""
            // ConnectConfig.token receives the userName value and ConnectConfig.host receives the
            // info key.
            ConnectConfig.token = adminIdFetcher()
            ConnectConfig.host = account

            imAuth(api, application, adminIdFetcher, kdtIdFetcher)

            // The observer must be added before registerLifecycleObservers. The imResume lambda
            // reads imConfig.appId at the moment it runs.
            ConnectLifecycleManager.addLifecycleObservers(
                IMLifecycleObserver(
                    api,
                    imResume = { imResume(api, application, adminIdFetcher, kdtIdFetcher, imConfig.appId) },
                    imStop = { imStop(api, application) }
                )
            )
            ConnectLifecycleManager.registerLifecycleObservers()

            // Every IM_AUTH_OK code resumes event pushes, including codes after reconnects; the
            // subscription is not stored here.
            api.observeCode().filter { it == ConnectState.IM_AUTH_OK }
                .subscribeSafely { EventPushManager.resume() }
        }
    }

    private fun appIslogin(): Boolean {
        return accountStore.isLogin
    }

    /**
     * Set by startUp; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var imConfig: ZanimConfig

    /**
     * 切换店铺了
     */
    fun onSwitchStore() {
        // Unlike imAuth, this does not check channel or re-init UserSession, and every callback
        // receives onResume even when the user is not logged in.
        getAPI()?.let {api ->
            stopIM()
            api.start()
            api.connect()

            if (appIslogin()) {
                api.syncAccount()
                application?.let {
                    PermissionManager.loadPermissions(it)
                    ChannelManager.loadChannels()
                }
            }

            //通知各个manager
            lifecycleRegistry.forEach {
                it.onResume()
            }
        }
    }

    /**
     * 登出
     */
    fun logout(): Observable<String> {
        // The connection is torn down and callbacks receive onStop before the logout request; any
        // value the logout emits is mapped to "ok".
        val api = getAPI()
        api.disconnect()
        api.stop()
        lifecycleRegistry.forEach {
            it.onStop()
        }
        return api.logout().map { "ok" }
    }

    /**
     * Fetched from ConnectApiManager on every call; nothing is cached here.
     */
    fun getAPI(): ConnectApi = ConnectApiManager.getApi()

}
