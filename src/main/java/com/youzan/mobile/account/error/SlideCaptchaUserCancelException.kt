/*
 * Fixed-message slide failure; as a SlideException, it is not a BaseAccountException.
 */
package com.youzan.mobile.account.error

class SlideCaptchaUserCancelException : SlideException("验证失败，用户主动取消了拼图验证码验证。")
