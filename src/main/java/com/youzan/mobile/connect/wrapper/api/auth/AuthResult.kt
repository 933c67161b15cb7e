/*
 * Holds the two string identifiers returned by a successful authentication.
 */
package com.youzan.mobile.connect.wrapper.api.auth

data class AuthResult(val adminId: String, val kdtId: String)
