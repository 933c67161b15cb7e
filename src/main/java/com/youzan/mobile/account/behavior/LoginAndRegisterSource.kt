/*
 * Extends CommonSource with a nullable session id for combined login and register.
 */
package com.youzan.mobile.account.behavior

interface LoginAndRegisterSource : CommonSource {
  fun sessionId(): String?
}
