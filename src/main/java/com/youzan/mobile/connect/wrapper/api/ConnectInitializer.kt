/*
 * Starts the connection once per process, only in the app's main process, and ties it to the app
 * moving to the foreground or background. startup() builds a config with a fixed auth and a
 * target, initialises ConnectApiManager, opens the connection and then registers a lifecycle
 * observer. Going to the foreground reopens the connection, and going to the background
 * disconnects and stops it. The shared firstRun flag makes the first foreground event do nothing.
 */
package com.youzan.mobile.connect.wrapper.api

import android.app.Application
import com.youzan.mobile.account.AccountStore
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.connect.wrapper.api.auth.ConnectAuth
import com.youzan.mobile.connect.wrapper.api.lifecycle.ConnectLifecycleManager
import com.youzan.mobile.connect.wrapper.api.lifecycle.IConnectLifecycleObserver
import com.youzan.mobile.connect.wrapper.service.GrayManager
import com.youzan.mobile.connect.wrapper.log.ConnectLog
import com.youzan.mobile.zanim.util.currentProcessName

object ConnectInitializer {
    private var started = false
    private var firstRun = true
    private val accountStore: AccountStore by lazy {
        ZanAccount.services().accountStore()
    }

    fun startup(application: Application, connectTarget: ConnectTarget? = null) {
        if (started) return

        // started is set before the process check, so a call from a secondary process also makes
        // every later startup() call in that process return at once.
        started = true

        if (!application.isMainProcess) return

        val connectAuth = ConnectAuth("normal", null)

        val config = ConnectConfig.ConnectConfigBuilder()
            .setContext(application)
            .setConnectAuth(connectAuth)
            .setConnectTarget(connectTarget ?: GrayManager.getConnectTarget())
            .build()

        ConnectApiManager.init(config)

        val connectApi = connectApi ?: return
        ConnectLog.error("ConnectCoreManager", "startup()")
        connectApi.refreshConnection()

        ConnectLifecycleManager.addLifecycleObservers(
            object : IConnectLifecycleObserver(connectApi) {
                override fun onForeground() {
                    connectApi.handleStart(application)
                }

                override fun onBackground() {
                    connectApi.handleStop(application)
                }
            }
        )

        ConnectLifecycleManager.registerLifecycleObservers()
    }

    /**
     * Calls start() and then connect(), in that order; it authenticates only when an account is
     * logged in.
     */
    private fun ConnectApi.refreshConnection() {
        start()
        connect()
        // Without a logged-in account, the transport is only started and connected; authentication
        // waits for a later refresh.
        if (accountStore.isLogin) {
            syncAccount()
        }
    }

    // The first foreground event is skipped because startup already refreshed the connection
    private fun ConnectApi.handleStart(application: Application) {
        if (application.isMainProcess && !firstRun) {
            refreshConnection()
        }
        firstRun = false
    }

    /**
     * On background, disconnect() (which reports analytics) runs before stop().
     */
    private fun ConnectApi.handleStop(application: Application) {
        if (application.isMainProcess) {
            disconnect()
            stop()
        }
    }

    private val connectApi
        get() = ConnectApiManager.getApi()

    /**
     * A process counts as main when its name equals the package name. Other processes of the same
     * app run under different names, so this is false in them.
     */
    private val Application.isMainProcess
        get() = packageName == currentProcessName()
}
