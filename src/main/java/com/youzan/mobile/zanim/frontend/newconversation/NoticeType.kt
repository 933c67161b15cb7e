/*
 * Gson type token for deserializing JSON into Notice.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.google.gson.reflect.TypeToken

import com.youzan.mobile.zanim.model.notice.Notice

private class NoticeType : TypeToken<Notice>()
