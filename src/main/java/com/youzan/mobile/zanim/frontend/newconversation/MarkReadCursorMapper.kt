/*
 * Narrows a Notice to MarkReadCursorNotice by casting, so any other Notice subtype throws
 * ClassCastException; items must already be of that type.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.model.notice.MarkReadCursorNotice
import com.youzan.mobile.zanim.model.notice.Notice

import io.reactivex.functions.Function

private val cursorTypeMapper = Function<Notice, MarkReadCursorNotice> { it as MarkReadCursorNotice }
