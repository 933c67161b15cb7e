/*
 * Checks an SMS code through the presenter's verifyBySms stream, wrapped by
 * BehaviorActionTransformer, and passes a BaseAccountResult to callback.onSucceed.
 */
package com.youzan.mobile.account.behavior

import android.annotation.SuppressLint
import com.youzan.mobile.account.error.VerifyErrorException
import com.youzan.mobile.account.model.login.BaseAccountResult
import com.youzan.mobile.account.ui.BehaviorPresenter

class VerifySmsAction(source: CommonSource, callback: BehaviorCallback<BaseAccountResult>)
  : BaseBehaviorAction<CommonSource, BaseAccountResult>(source, callback) {

  /**
   * The Disposable that subscribe returns is not kept, so the CheckResult lint warning is
   * suppressed.
   */
  @SuppressLint("CheckResult")
  override fun onCheckSuccess(presenter: BehaviorPresenter) {
    presenter.verifyBySms(source)
        .compose(BehaviorActionTransformer(callback))
        .subscribe({ result ->
          callback.onSucceed(result)
        }, { e ->
          e.printStackTrace()
          // A VerifyErrorException gives onFailed its own code. Any other error, already printed,
          // goes to dealFail.
          when (e) {
            is VerifyErrorException -> {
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
