/*
 * Requests an SMS code through the presenter's sendSms stream, wrapped by
 * BehaviorActionTransformer, and reports a BaseAccountResult to callback.onSucceed. It keeps the
 * base behaviorCheckEnable.
 */
package com.youzan.mobile.account.behavior

import android.annotation.SuppressLint
import com.youzan.mobile.account.error.SmsErrorException
import com.youzan.mobile.account.model.login.BaseAccountResult
import com.youzan.mobile.account.ui.BehaviorPresenter

class SMSAction(source: SmsSource,
                callback: BehaviorCallback<BaseAccountResult>)
  : BaseBehaviorAction<SmsSource, BaseAccountResult>(source, callback) {

  @SuppressLint("CheckResult")
  override fun onCheckSuccess(presenter: BehaviorPresenter) {
    presenter.sendSms(source)
        .compose(BehaviorActionTransformer(callback))
        .subscribe({ result ->
          callback.onSucceed(result)
        }, { e ->
          e.printStackTrace()
          // An SmsErrorException passes its code to onFailed. Other errors, already printed, go to
          // dealFail.
          when (e) {
            is SmsErrorException -> {
              callback.onFailed(e.code, e)
            }
            else -> {
              dealFail(e)
            }
          }
        })
  }
}
