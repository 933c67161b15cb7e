/*
 * Drops RevertMessageNotice items whose message is null or empty; other item types throw on the
 * cast.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.text.TextUtils

import com.youzan.mobile.zanim.model.notice.RevertMessageNotice

import io.reactivex.functions.Predicate

private val revertMessageNullFilter = Predicate<Any> { !TextUtils.isEmpty((it as RevertMessageNotice).message) }
