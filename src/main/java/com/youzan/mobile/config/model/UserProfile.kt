/*
 * Mutable holder for one user's token and profile text fields.
 */
package com.youzan.mobile.config.model

/**
 * User profile data.
 */
internal class UserProfile {

  var token: String? = null
  var username: String = ""
  var nickname: String = ""
  var avatarUrl: String = ""
  var phoneNumber: String = ""
  var email: String = ""
}
