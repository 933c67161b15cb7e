/*
 * Keeps only Response items whose reqType is 11; any non-Response item throws on the cast.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.connect.base.model.Response

import io.reactivex.functions.Predicate

private val code11BodyFilterPredicate = Predicate<Any> {
    (it as Response).reqType == 11
}
