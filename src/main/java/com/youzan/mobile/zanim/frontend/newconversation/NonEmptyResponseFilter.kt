/*
 * Filters out Response items with a null or zero-length body; non-Response items throw on the
 * cast.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.text.TextUtils

import com.youzan.mobile.connect.base.model.Response

import io.reactivex.functions.Predicate

private val notEmptyFilterPredicate = Predicate<Any> {
    !TextUtils.isEmpty((it as Response).body)
}
