/*
 * Passes only Notice items whose noticeType equals ProtocolConstants.recallMsg; other item types
 * throw ClassCastException.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.connect.base.ProtocolConstants

import com.youzan.mobile.zanim.model.notice.Notice

import io.reactivex.functions.Predicate

private val noticeTypeFilter = Predicate<Any> {
    (it as Notice).noticeType == ProtocolConstants.recallMsg
}
