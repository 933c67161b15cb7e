/*
 * Callback pair for an authentication attempt: a result on success, otherwise the thrown error.
 */
package com.youzan.mobile.connect.wrapper.api.auth

interface AuthListener {
    fun onSuccess(result: AuthResult)
    fun onError(error: Throwable)
}
