/*
 * Immutable settings for one connection: Android context, Gson, auth, target, and optional
 * heartbeat and reconnect strategies. The nested builder collects them through chained setters,
 * and build() checks that the three required ones were set.
 */
package com.youzan.mobile.connect.wrapper.api

import android.content.Context
import com.google.gson.Gson
import com.youzan.mobile.connect.wrapper.api.auth.ConnectAuth
import com.youzan.mobile.connect.wscore.heartbeat.HeartbeatStrategy
import com.youzan.mobile.connect.wscore.reconnect.ReconnectStrategy

/**
 * The constructor is private, so instances come only from ConnectConfigBuilder.build().
 */
class ConnectConfig private constructor(
    val context: Context,
    val gson: Gson,
    val connectAuth: ConnectAuth,
    val connectTarget: ConnectTarget,
    val transportConfig: HeartbeatStrategy?,
    val protocolConfig: ReconnectStrategy?
) {
    class ConnectConfigBuilder {
        /**
         * A lateinit field throws if it is read before it is set, so build() checks isInitialized
         * on each one before passing it on.
         */
        private lateinit var context: Context
        private lateinit var connectAuth: ConnectAuth
        private lateinit var connectTarget: ConnectTarget
        private var gson: Gson? = null
        private var transportConfig: HeartbeatStrategy? = null
        private var protocolConfig: ReconnectStrategy? = null

        fun setGson(gson: Gson): ConnectConfigBuilder {
            this.gson = gson
            return this
        }

        fun setContext(context: Context): ConnectConfigBuilder {
            this.context = context
            return this
        }

        fun setConnectAuth(connectAuth: ConnectAuth): ConnectConfigBuilder {
            this.connectAuth = connectAuth
            return this
        }

        fun setConnectTarget(connectTarget: ConnectTarget): ConnectConfigBuilder {
            this.connectTarget = connectTarget
            return this
        }

        /**
         * build() throws IllegalArgumentException through require unless context, connectAuth and
         * connectTarget were all set. When setGson was never called, a fresh default Gson() is
         * used instead.
         */
        fun build(): ConnectConfig {
            require(
                ::context.isInitialized &&
                    ::connectAuth.isInitialized &&
                    ::connectTarget.isInitialized
            ) {
                "ConnectConfig: must init context && connectAuth && connectTarget first"
            }

            return ConnectConfig(
                context,
                gson ?: Gson(),
                connectAuth,
                connectTarget,
                transportConfig,
                protocolConfig
            )
        }
    }
}
