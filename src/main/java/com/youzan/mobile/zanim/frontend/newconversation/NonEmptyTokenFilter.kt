/*
 * Keeps Response items that have a non-empty body; an empty string or null body is dropped.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.text.TextUtils

import com.youzan.mobile.connect.base.model.Response

import io.reactivex.functions.Predicate

private val notEmptyFilterPredicate2 = Predicate<Any> {
    !TextUtils.isEmpty((it as Response).body)
}
