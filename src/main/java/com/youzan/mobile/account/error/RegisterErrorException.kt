/*
 * Another BaseAccountException subtype; it differs from its siblings only by type.
 */
package com.youzan.mobile.account.error

class RegisterErrorException(code: Int, message: String) : BaseAccountException(code, message)
