/*
 * Holds process-wide privacy-policy state in one singleton: the application, app name, permission
 * lists, config and three callback slots. init must run before anything reads application, since
 * that lateinit field throws while unset. init also registers fallback web implementations, but
 * only where none is registered yet. isPrivacyAgreed reads a stored boolean flag and defaults to
 * false when nothing was saved. showSecConfirm stores its callback before opening the permission
 * sheet, so the callback is in place when the sheet appears.
 */
package com.youzan.mobile.privacypolicytool

import android.app.Activity
import android.app.Application
import android.content.Context
import android.support.v4.app.FragmentManager
import com.youzan.mobile.ebizcore.support.SupportRegistry
import com.youzan.mobile.ebizcore.support.web.client.WebComponents
import com.youzan.mobile.ebizcore.support.web.handler.WebListener
import com.youzan.mobile.privacypolicytool.data.PrivacyConfig
import com.youzan.mobile.privacypolicytool.ui.PermissionSheetHelper
import com.youzan.mobile.privacypolicytool.util.PreferenceUtils
import com.youzan.mobile.support.impl.web.bridge.WebJsBridgeRegistrar
import com.youzan.mobile.support.impl.web.web.WebSupportRegistry

object PrivacyPolicyManager {
    private lateinit var application: Application
    var privacyConfig: PrivacyConfig? = null
        private set
    /**
     * Unlike the other callbacks, this one has a public setter and no setup method.
     */
    var activityCallback: PolicyCallback? = null
    var actionCallback: LinkCallback? = null
        private set
    var secConfirmCallback: SecConfirmCallback? = null
        private set

    var appName: String = ""
        private set
    var permissions: List<String>? = null
        private set
    var firstRequestPermissions: List<String>? = null
        private set

    /**
     * Overwrites all four values on each call; firstRequestPermissions is the list
     * PermissionMapper later expands into platform permission names.
     */
    fun init(application: Application, appName: String, permissions: List<String>, firstRequestPermissions: List<String>) {
        this.application = application
        this.appName = appName
        this.permissions = permissions
        this.firstRequestPermissions = firstRequestPermissions
        // Register default web implementations only when none are registered yet
        if (SupportRegistry.getSupport(WebComponents::class.java) == null) {
            SupportRegistry.register(WebComponents::class.java, WebSupportRegistry)
        }
        if (SupportRegistry.getSupport(WebListener::class.java) == null) {
            SupportRegistry.register(WebListener::class.java, WebJsBridgeRegistrar)
        }
    }

    fun isPrivacyAgreed(context: Context): Boolean {
        return PreferenceUtils.getSharedPreferences(context).getBoolean(
                "AGREE_PRIVACY_POLICY_MARK",
                false
        )
    }

    fun setupPrivacyConfig(info: PrivacyConfig) {
        privacyConfig = info
    }

    /**
     * Passing null clears the link callback.
     */
    fun setupLinkCallback(callback: LinkCallback?) {
        actionCallback = callback
    }

    fun showSecConfirm(context: Context?, manager: FragmentManager?, secConfirmInterface: SecConfirmCallback) {
        // Returns before storing the callback when either argument is null, so any previously
        // stored callback stays in place.
        if (context == null || manager == null) return
        secConfirmCallback = secConfirmInterface
        PermissionSheetHelper.showPermissionSheet(context, manager)
    }

    interface PolicyCallback {
        fun onPolicyShown(activity: Activity?)

        fun onPolicyAccepted(activity: Activity?)

        fun onPolicyRejected(activity: Activity?)
    }

    interface LinkCallback {
        fun onLinkClicked(url: String)
    }

    interface SecConfirmCallback {
        fun onConfirm()
        fun onCancel()
    }
}
