/*
 * Login settings: a login type that defaults to "normal" and an optional listener for the outcome.
 */
package com.youzan.mobile.connect.wrapper.api.auth

data class ConnectAuth(val loginBiz: String? = "normal",
                       val authListener: AuthListener? = null)
