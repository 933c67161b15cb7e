/*
 * Connects the config manager to a push channel. It starts the push connection, subscribes to a
 * broadcast topic, and asks ConfigManager to refresh every registered module when a matching
 * message arrives.
 */
package com.youzan.mobile.config

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.youzan.mobile.connect.wrapper.api.ConnectInitializer
import com.youzan.mobile.connect.wrapper.api.events.EventPushManager

object ConfigPushHelper {

    private val TAG = "ConfigCenterPush"
    fun getTag() = TAG

    /**
     * The subscription returned below is not kept.
     */
    @SuppressLint("CheckResult")
    fun register(context: Context) {
        Log.d(TAG, "EventPush register")
        EventPushManager.registerEventPushChannel()
        // The cast needs an Application. ConfigManager passes the context it was installed with.
        ConnectInitializer.startup(context as Application)
        EventPushManager.subscribe("mobile_broadcast",
                "config_center_pull")
                .subscribe({ message: String? ->
                    if (TextUtils.isEmpty(message) || !TextUtils.equals("1", message)) {
                        return@subscribe
                    }
                    ConfigManager.getInstance().refreshAll()
                }, { t: Throwable ->
                    val msg = if (TextUtils.isEmpty(t.message)) "EventPush register error" else t.message
                    Log.e(getTag(), msg)
                })
    }

}
