/*
 * Success consumer that discards each item and logs a fixed debug message.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log

import io.reactivex.functions.Consumer

private val couponSuccess = Consumer<Any> {
    Log.d("couponSuccess", "success")
}
