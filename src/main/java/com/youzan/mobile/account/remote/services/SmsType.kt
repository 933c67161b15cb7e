/*
 * Holds the string values that name each kind of SMS request.
 */
package com.youzan.mobile.account.remote.services

object SmsType {
    val SMS_TYPE_LOGIN = "login"
    val SMS_TYPE_REGISTER = "register"
    val SMS_TYPE_REWRITE = "rewrite"
    val SMS_TYPE_LOGIN_AND_REGISTER = "login-and-register"
    val SMS_TYPE_SECURITY = "auth/security"
}
