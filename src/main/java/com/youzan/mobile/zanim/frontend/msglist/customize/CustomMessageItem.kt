package com.youzan.mobile.zanim.frontend.msglist.customize

import android.content.Context

/**
 * The adapter shows a null title, content or time as empty text and hides the badge when unread is
 * 0.
 */
open class CustomMessageItem(
        val title: String?,
        val content: String?,
        val icon: CellIcon,
        val unread: Int,
        val lastMessageTime: String?,
        val itemClick: (Context) -> Unit,
        val itemLongClick: (Context) -> Unit
)
