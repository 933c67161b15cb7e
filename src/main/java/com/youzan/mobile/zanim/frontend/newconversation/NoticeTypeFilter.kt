package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.model.Message2

import io.reactivex.functions.Predicate

/**
 * Passes only Message2 items whose messageType equals the string "notice".
 */
private val noticeFilter = Predicate<Any> {
    (it as Message2).messageType == "notice"
}
