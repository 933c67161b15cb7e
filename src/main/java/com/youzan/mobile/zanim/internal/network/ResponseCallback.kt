package com.youzan.mobile.zanim.internal.network

import com.google.gson.reflect.TypeToken

/**
 * callback which will be invoked when a response is received
 */
abstract class ResponseCallback(private val type: TypeToken<*>) {

    /**
     * The type a response is meant to be read as. onSuccess still receives it untyped.
     */
    fun getType(): TypeToken<*> {
        return type
    }

    abstract fun onSuccess(data: Any)
    abstract fun onError(error: Throwable)

}
