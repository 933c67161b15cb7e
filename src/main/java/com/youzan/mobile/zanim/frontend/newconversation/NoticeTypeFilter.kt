package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.model.Message

import io.reactivex.functions.Predicate

/**
 * Passes only Message items whose messageType equals the string "notice".
 */
private val noticeFilter = Predicate<Any> {
    (it as Message).messageType == "notice"
}
