/*
 * RxJava predicate passing Response items with reqType 11; other item types throw
 * ClassCastException.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.connect.base.model.Response

import io.reactivex.functions.Predicate

private val code11FilterPredicate = Predicate<Any> {
    (it as Response).reqType == 11
}
