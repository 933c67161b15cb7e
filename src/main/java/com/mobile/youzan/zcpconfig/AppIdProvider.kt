package com.mobile.youzan.zcpconfig

/**
 * Gives the app id sent with config requests.
 */
interface AppIdProvider {
    fun getAppId(): String?
}
