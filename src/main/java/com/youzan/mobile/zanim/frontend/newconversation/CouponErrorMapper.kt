/*
 * Turns a BaseResponse into an error signal: when errorResponse is set, apply throws a
 * RuntimeException whose message depends on the error code, otherwise it returns normally.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.remote.response.BaseResponse

import io.reactivex.functions.Function

class CouponErrorMapper(
    private val errorMsgCode: Int,
    private val grabbedCode: Int,
    private val expiredCode: Int,
    private val reviewCode: Int,
    private val memberCode: Int,
    private val fallbackMessage: String
) : Function<BaseResponse, Unit> {

    override fun apply(response: BaseResponse) {
        if (response.errorResponse != null) {
            throw RuntimeException(
                when (response.errorResponse!!.code) {
                    errorMsgCode -> response.errorResponse!!.msg.toString()
                    grabbedCode -> "优惠券已经被抢光了"
                    expiredCode -> "该优惠券已经失效，不能领取"
                    reviewCode -> "该优惠券审核中，不能领取"
                    memberCode -> "当前会员身份不满足领取条件"
                    else -> fallbackMessage
                }
            )
        }
    }
}
