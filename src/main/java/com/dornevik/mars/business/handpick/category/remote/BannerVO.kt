/*
 * Response model on top of BaseResponse whose response field holds banner items untyped; reading
 * that field before it is assigned throws.
 */
package com.dornevik.mars.business.handpick.category.remote

import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

@Keep
class BannerVO : BaseResponse() {
    lateinit var response: List<Any>
}
