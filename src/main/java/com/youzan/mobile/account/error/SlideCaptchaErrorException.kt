/*
 * Slide failure with a fixed message and, unlike account errors, no numeric code.
 */
package com.youzan.mobile.account.error

class SlideCaptchaErrorException : SlideException("滑动验证码校验失败")
