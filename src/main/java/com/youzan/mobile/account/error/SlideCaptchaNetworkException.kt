/*
 * Fixed-message slide failure whose text is the same as SlideCaptchaCheckTimeoutException's.
 */
package com.youzan.mobile.account.error

class SlideCaptchaNetworkException : SlideException("网络异常，请稍后重试")
