/*
 * Holds what every BehaviorAction shares: the source and a typed callback, with verification
 * enabled by default. Failures become ActionResultCode values passed to callback.onFailed.
 * Subclasses still supply onCheckSuccess, and they can call dealFail when their own action fails.
 */
package com.youzan.mobile.account.behavior

import com.youzan.mobile.account.behavior.ActionResultCode.CAPTCHA_FAIL
import com.youzan.mobile.account.behavior.ActionResultCode.CAPTCHA_USER_CANCEL
import com.youzan.mobile.account.behavior.ActionResultCode.GET_TOKEN_FAIL
import com.youzan.mobile.account.behavior.ActionResultCode.NETWORK_ERROR
import com.youzan.mobile.account.behavior.ActionResultCode.OTHER_FAIL
import com.youzan.mobile.account.error.SlideCaptchaErrorException
import com.youzan.mobile.account.error.SlideCaptchaNetworkException
import com.youzan.mobile.account.error.SlideCaptchaUserCancelException

abstract class BaseBehaviorAction<T : BehaviorSource, Arg>(
        val source: T,
        val callback: BehaviorCallback<Arg>) : BehaviorAction {

    override fun getBehaviorSource() = source

    override fun behaviorCheckEnable() = true

    /**
     * A captcha the user cancelled is dropped silently. Every other verification failure,
     * including a failed slide captcha, is reported as GET_TOKEN_FAIL.
     */
    override fun onCheckFailed(throwable: Throwable) {
        if (throwable is SlideCaptchaUserCancelException) {
            return
        }
        callback.onFailed(GET_TOKEN_FAIL, throwable)
    }

    override fun getBehaviorCallback(): BehaviorCallback<*> {
        return callback
    }

    /**
     * Maps each captcha exception type to its own code; any other throwable becomes OTHER_FAIL.
     */
    fun dealFail(throwable: Throwable) {
        when (throwable) {
            is SlideCaptchaErrorException -> {
                callback.onFailed(CAPTCHA_FAIL, throwable)
            }
            is SlideCaptchaUserCancelException -> {
                callback.onFailed(CAPTCHA_USER_CANCEL, throwable)
            }
            is SlideCaptchaNetworkException -> {
                callback.onFailed(NETWORK_ERROR, throwable)
            }
            else -> {
                callback.onFailed(OTHER_FAIL, throwable)
            }
        }
    }
}
