/*
 * Narrows a Notice to RevertMessageNotice by casting; any other Notice subtype throws
 * ClassCastException.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.zanim.model.notice.Notice
import com.youzan.mobile.zanim.model.notice.RevertMessageNotice

import io.reactivex.functions.Function

private val revertMessageMap = Function<Notice, RevertMessageNotice> { it as RevertMessageNotice }
