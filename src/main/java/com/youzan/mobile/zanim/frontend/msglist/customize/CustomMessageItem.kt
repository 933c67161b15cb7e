/*
 * Data for one custom message row, with click and long-click callbacks that the adapter invokes
 * with the row's context.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

import android.content.Context

open class CustomMessageItem(
        open val title: String?,
        open val content: String?,
        val icon: CellIcon,
        open val unread: Int,
        open val lastMessageTime: String?,

        val itemClick: (Context) -> Unit,
        val itemLongClick: (Context) -> Unit
)
