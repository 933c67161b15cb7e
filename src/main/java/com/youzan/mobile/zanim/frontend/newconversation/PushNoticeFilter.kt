/*
 * Passes Message items whose messageType is the string "notice"; the if/else just returns that
 * comparison.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.model.Message

import io.reactivex.functions.Predicate

private val pushNoticePredicate = Predicate<Any> {
    if ((it as Message).messageType == "notice") {
        true
    } else {
        false
    }
}
