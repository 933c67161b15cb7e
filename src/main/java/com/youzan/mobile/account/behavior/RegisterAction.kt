/*
 * Registers an account with an SMS code through the presenter's registerBySms stream, wrapped by
 * BehaviorActionTransformer. A RegisterResult goes to callback.onSucceed.
 */
package com.youzan.mobile.account.behavior

import android.annotation.SuppressLint
import com.youzan.mobile.account.error.RegisterErrorException
import com.youzan.mobile.account.model.login.RegisterResult
import com.youzan.mobile.account.ui.BehaviorPresenter

class RegisterAction(source: CommonSource,
                     callback: BehaviorCallback<RegisterResult>)
  : BaseBehaviorAction<CommonSource, RegisterResult>(source, callback) {

  @SuppressLint("CheckResult")
  override fun onCheckSuccess(presenter: BehaviorPresenter) {
    presenter.registerBySms(source)
        .compose(BehaviorActionTransformer(callback))
        .subscribe({ result ->
          callback.onSucceed(result)
        }, { e ->
          e.printStackTrace()
          // Each error is printed first. A RegisterErrorException then gives onFailed its own
          // code, while other errors go to dealFail.
          when (e) {
            is RegisterErrorException -> {
              callback.onFailed(e.code, e)
            }
            else -> {
              dealFail(e)
            }
          }
        })
  }

  /**
   * Returns false, which overrides the base class's answer.
   */
  override fun behaviorCheckEnable(): Boolean = false
}
