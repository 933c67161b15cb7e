/*
 * Names the two third-party login providers as plain strings.
 */
package com.youzan.mobile.account.remote.services

object ThirdLoginType {
    val THIRD_TYPE_WEIXIN = "weixin"
    val THIRD_TYPE_KUAISHOU = "kuaishou"
}
