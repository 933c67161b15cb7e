/*
 * Logs in with a third-party account through the presenter's loginByThird stream, using a
 * ThirdLoginSource that supplies a type and an information map. The stream is wrapped by
 * BehaviorActionTransformer, and results go to callback.onSucceed.
 */
package com.youzan.mobile.account.behavior

import android.annotation.SuppressLint
import com.youzan.mobile.account.error.LoginErrorException
import com.youzan.mobile.account.model.login.ThirdLoginResult
import com.youzan.mobile.account.ui.BehaviorPresenter

class LoginThirdAction(source: ThirdLoginSource,
                       callback: BehaviorCallback<ThirdLoginResult>)
  : BaseBehaviorAction<ThirdLoginSource, ThirdLoginResult>(source, callback) {

  @SuppressLint("CheckResult")
  override fun onCheckSuccess(presenter: BehaviorPresenter) {
    presenter.loginByThird(source)
        .compose(BehaviorActionTransformer(callback))
        .subscribe({ result ->
          callback.onSucceed(result)
        }, { e ->
          e.printStackTrace()
          // A LoginErrorException passes its code to onFailed. Any other error is handed to
          // dealFail.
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
