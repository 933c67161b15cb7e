/*
 * Fixed-message slide failure that callers distinguish by type rather than by a code.
 */
package com.youzan.mobile.account.error

class SlideCaptchaTimeoutException : SlideException("停留时间过长，请重试")
