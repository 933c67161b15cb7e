/*
 * Extends CommonSource with a third-party login type and an information map.
 */
package com.youzan.mobile.account.behavior

interface ThirdLoginSource : CommonSource {

  val thirdLoginType: String?
  val thirdInformation: Map<String, Any>?
}
