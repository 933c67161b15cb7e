/*
 * When onCheckSuccess is called, runs the presenter's loginAndRegisterBySms call and passes the
 * stream through BehaviorActionTransformer. Results go to callback.onSucceed, and each error is
 * printed and then routed by its type.
 */
package com.youzan.mobile.account.behavior

import android.annotation.SuppressLint
import com.youzan.mobile.account.error.LoginErrorException
import com.youzan.mobile.account.model.login.LoginResult
import com.youzan.mobile.account.ui.BehaviorPresenter

/**
 * 通过短信验证码登录，未注册时同时注册
 */
class LoginAndRegisterAction(source: LoginAndRegisterSource,
                             callback: BehaviorCallback<LoginResult>)
  : BaseBehaviorAction<LoginAndRegisterSource, LoginResult>(source, callback) {

  @SuppressLint("CheckResult")
  override fun onCheckSuccess(presenter: BehaviorPresenter) {
    presenter.loginAndRegisterBySms(source)
        .compose(BehaviorActionTransformer(callback))
        .subscribe({ result ->
          callback.onSucceed(result)
        }, { e ->
          e.printStackTrace()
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

  /**
   * Returns false here, as the change-password, captcha, third-party, register and verify actions
   * also do.
   */
  override fun behaviorCheckEnable(): Boolean = false
}
