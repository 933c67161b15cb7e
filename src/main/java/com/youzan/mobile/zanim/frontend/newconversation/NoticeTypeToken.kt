/*
 * Gson type token used to read a JSON payload as Notice.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.google.gson.reflect.TypeToken

import com.youzan.mobile.zanim.model.notice.Notice

private class NoticeTypeToken : TypeToken<Notice>()
