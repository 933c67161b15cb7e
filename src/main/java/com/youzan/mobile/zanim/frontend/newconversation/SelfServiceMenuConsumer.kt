/*
 * Consumer that logs each emitted item's toString at debug level.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log

import io.reactivex.functions.Consumer

private val getSelfServiceMenuSuccess = Consumer<Any> {
    Log.d("selfServiceMenu", it.toString())
}
