/*
 * Passes Response items whose body is neither null nor empty, since TextUtils.isEmpty treats both
 * as empty.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.text.TextUtils

import com.youzan.mobile.connect.base.model.Response

import io.reactivex.functions.Predicate

private val notEmptyBodyFilterPredicate = Predicate<Any> {
    !TextUtils.isEmpty((it as Response).body)
}
