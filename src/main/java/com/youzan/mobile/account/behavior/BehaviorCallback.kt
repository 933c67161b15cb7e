/*
 * Receives the verification and action lifecycle events, then onFailed with an ActionResultCode or
 * onSucceed.
 */
package com.youzan.mobile.account.behavior

interface BehaviorCallback<in T> {
    fun onStartVerify()

    fun onEndVerify()

    fun onStartAction()

    fun onEndAction()

    fun onFailed(code: Int, throwable: Throwable)

    fun onSucceed(result: T)
}
