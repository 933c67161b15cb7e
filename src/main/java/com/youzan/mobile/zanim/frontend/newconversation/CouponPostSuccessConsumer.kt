/*
 * RxJava consumer that ignores the emitted value and writes one debug log line.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log

import io.reactivex.functions.Consumer

private val postCouponToServerSuccess = Consumer<Any> {
    Log.d("getCouponList", "post coupon to server success")
}
