/*
 * Fixed-message slide failure that takes no arguments, so its text cannot vary.
 */
package com.youzan.mobile.account.error

class SlideCaptchaTokenNullException : SlideException("token 为空")
