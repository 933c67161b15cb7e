/*
 * Holds the single process-wide ConnectApi and the config it was built from. init() creates the
 * instance once. getApi(), getGson() and getContext() need init() to have run first, or they
 * throw.
 */
package com.youzan.mobile.connect.wrapper.api

import android.content.Context
import com.google.gson.Gson

object ConnectApiManager {
    private var initialized = false
    private var api: ConnectApi? = null
    private var config: ConnectConfig? = null
    private fun storeApi(api: ConnectApi): ConnectApi {
        if (initialized) throw IllegalArgumentException("can not init twice")
        initialized = true
        this.api = api
        return api
    }

    fun init(config: ConnectConfig): ConnectApi {
        // A second init() ignores the config it is given and returns the instance built by the
        // first call.
        if (initialized) return api!!
        require(api == null)
        this.config = config
        val api = ConnectApi(config)
        return storeApi(api)
    }

    fun getApi(): ConnectApi {
        if (api == null) {
            throw IllegalArgumentException("please register ConnectAPI first!!!")
        } else {
            return api!!
        }
    }

    fun getGson(): Gson = getApi().gson

    fun getContext(): Context = config!!.context
}
