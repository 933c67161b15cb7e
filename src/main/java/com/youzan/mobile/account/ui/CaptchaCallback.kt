/*
 * Lists the events a captcha view reports: click-check results, slider-check outcomes and errors,
 * and image loads.
 */
package com.youzan.mobile.account.ui

interface CaptchaCallback {
    fun checkClickSuccess()
    fun checkClickFailed()
    fun sliderCaptchaSuccess()
    fun sliderCaptchaFailed()
    fun sliderCaptchaError()
    fun captchaImageLoadSuccess()
}
