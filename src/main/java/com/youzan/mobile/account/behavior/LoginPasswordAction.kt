/*
 * Logs in with a password through the presenter's loginByPassword stream, wrapped by
 * BehaviorActionTransformer, and sends results to callback.onSucceed. It does not override
 * behaviorCheckEnable, so it keeps the base class's answer.
 */
package com.youzan.mobile.account.behavior

import android.annotation.SuppressLint
import com.youzan.mobile.account.error.LoginErrorException
import com.youzan.mobile.account.error.PasswordErrorException
import com.youzan.mobile.account.model.login.LoginResult
import com.youzan.mobile.account.ui.BehaviorPresenter

class LoginPasswordAction(source: CommonSource,
                          callback: BehaviorCallback<LoginResult>)
  : BaseBehaviorAction<CommonSource, LoginResult>(source, callback) {

  @SuppressLint("CheckResult")
  override fun onCheckSuccess(presenter: BehaviorPresenter) {
    presenter.loginByPassword(source)
        .compose(BehaviorActionTransformer<LoginResult>(callback))
        .subscribe({ result -> callback.onSucceed(result) }, { e ->
          e.printStackTrace()
          // PasswordErrorException is checked first and LoginErrorException second, and each one
          // passes its code to onFailed. Other errors go to dealFail.
          when (e) {
            is PasswordErrorException -> {
              callback.onFailed(e.code, e)
            }
            is LoginErrorException -> {
              callback.onFailed(e.code, e)
            }
            else -> dealFail(e)
          }
        })
  }
}
