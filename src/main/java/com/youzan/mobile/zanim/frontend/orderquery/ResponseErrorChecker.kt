/*
 * Maps a BaseResponse to Unit inside an Rx map, throwing a RuntimeException that carries the
 * message when errorResponse has a nonzero code.
 */
package com.youzan.mobile.zanim.frontend.orderquery

import com.youzan.mobile.remote.response.BaseResponse

import io.reactivex.functions.Function

object ResponseErrorChecker : Function<BaseResponse, Unit> {
    override fun apply(response: BaseResponse) {
        val errorResponse = response.errorResponse
        if (errorResponse != null && errorResponse.code != 0) {
            throw RuntimeException(errorResponse.msg)
        }
    }
}
