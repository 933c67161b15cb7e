/*
 * One announcement entry: display text, an action type and optional action data.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.support.annotation.Keep

@Keep
data class AnnouncementItem(
        val text: String,
        val actionType: String,
        val actionData: String?
)
