/*
 * Input for SMSAction: a BehaviorSource that carries a nullable SMS type.
 */
package com.youzan.mobile.account.behavior

interface SmsSource : BehaviorSource {
  val smsType: String?
}
