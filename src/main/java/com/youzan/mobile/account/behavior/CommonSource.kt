/*
 * Supplies a password, a captcha and an @AccountSource-restricted source code to account actions.
 */
package com.youzan.mobile.account.behavior

import com.youzan.mobile.account.api.AccountSource

interface CommonSource : BehaviorSource {
  fun passWord(): String?
  val captcha: String?
  @AccountSource
  fun source(): Int
}
