/*
 * Resets a password with an SMS code: when onCheckSuccess runs, the presenter's reWriteBySms
 * stream passes through BehaviorActionTransformer, a result goes to callback.onSucceed, and each
 * error is printed and then routed by its type.
 */
package com.youzan.mobile.account.behavior

import android.annotation.SuppressLint
import com.youzan.mobile.account.error.ChangePasswordErrorException
import com.youzan.mobile.account.model.login.ChangePasswordResult
import com.youzan.mobile.account.ui.BehaviorPresenter

/**
 * 通过短信验证码重置密码
 */
class ChangePasswordAction(source: CommonSource,
                           callback: BehaviorCallback<ChangePasswordResult>)
  : BaseBehaviorAction<CommonSource, ChangePasswordResult>(source, callback) {

  @SuppressLint("CheckResult")
  override fun onCheckSuccess(presenter: BehaviorPresenter) {
    presenter.reWriteBySms(source)
        .compose(BehaviorActionTransformer(callback))
        .subscribe({ result ->
          callback.onSucceed(result)
        }, { e ->
          e.printStackTrace()
          // A ChangePasswordErrorException passes its own code to onFailed. Any other error goes
          // to the inherited dealFail.
          when (e) {
            is ChangePasswordErrorException -> {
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
