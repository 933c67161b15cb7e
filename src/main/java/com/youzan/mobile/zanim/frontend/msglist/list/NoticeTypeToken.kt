/*
 * Captures Notice as a gson type for parsing notice content.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.model.notice.Notice

internal class NoticeTypeToken : TypeToken<Notice>()
