/*
 * Keeps only Notice items whose noticeType equals ProtocolConstants.markReadCursor; non-Notice
 * items fail the cast.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.connect.base.ProtocolConstants

import com.youzan.mobile.zanim.model.notice.Notice

import io.reactivex.functions.Predicate

private val cursorFilter = Predicate<Any> { (it as Notice).noticeType == ProtocolConstants.markReadCursor }
