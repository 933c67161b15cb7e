package com.mobile.youzan.zcpconfig

/**
 * Gives the access token the app already holds, if any.
 */
interface TokenProvider {
    fun getToken(): String?
}
