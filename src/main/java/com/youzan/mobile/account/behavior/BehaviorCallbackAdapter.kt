/*
 * Leaves the four lifecycle hooks empty, so subclasses need to implement only onFailed and
 * onSucceed.
 */
package com.youzan.mobile.account.behavior

abstract class BehaviorCallbackAdapter<T> : BehaviorCallback<T> {
    override fun onStartVerify() {
    }

    override fun onEndVerify() {
    }

    override fun onStartAction() {
    }

    override fun onEndAction() {
    }
}
