/*
 * Slide failure whose fixed message matches SlideCaptchaNetworkException, so only the type tells
 * them apart.
 */
package com.youzan.mobile.account.error

class SlideCaptchaCheckTimeoutException : SlideException("网络异常，请稍后重试")
