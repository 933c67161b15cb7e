/*
 * Logs in with an SMS captcha through the presenter's loginBySms stream, which
 * BehaviorActionTransformer wraps before the subscription. A success goes straight to
 * callback.onSucceed, and each error is printed before it is routed.
 */
package com.youzan.mobile.account.behavior

import android.annotation.SuppressLint
import com.youzan.mobile.account.error.LoginErrorException
import com.youzan.mobile.account.model.login.LoginResult
import com.youzan.mobile.account.ui.BehaviorPresenter

class LoginCaptchaAction(source: CommonSource,
                         callback: BehaviorCallback<LoginResult>)
  : BaseBehaviorAction<CommonSource, LoginResult>(source, callback) {

  @SuppressLint("CheckResult")
  override fun onCheckSuccess(presenter: BehaviorPresenter) {
    presenter.loginBySms(source)
        .compose(BehaviorActionTransformer(callback))
        .subscribe({ result ->
          callback.onSucceed(result)
        }, { e ->
          e.printStackTrace()
          // A LoginErrorException passes its own code to onFailed. Anything else goes to dealFail.
          when (e) {
            is LoginErrorException -> {
              callback.onFailed(e.code, e)
            }
            else -> {
              dealFail(e)
            }
          }
        })
  }

  override fun behaviorCheckEnable(): Boolean = false
}
