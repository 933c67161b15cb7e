/*
 * Describes the customer-service row as a list item with the app icon; tapping the row opens the
 * help page in the in-app web activity, and the second handler does nothing.
 */
package com.dornevik.mars.business.message.im.entity

import com.dornevik.mars.R
import com.dornevik.mars.medium.account.UserManager
import com.dornevik.mars.medium.base.activity.UrlActivity
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomMessageItem
import com.youzan.mobile.zanim.frontend.msglist.customize.LocalImage

data class ServeMessageItem(
        override val title: String,
        override val content: String,
        override val unread: Int,
        override val lastMessageTime: String
) : CustomMessageItem(
        title,
        content,
        LocalImage(R.drawable.app_icon),
        unread,
        lastMessageTime,
        { t ->
            val url = String.format("%s&access_token=%s", "https://help.xinghe.example/online/mars/index?from=mars_app", UserManager.getAccessToken())
            /**
             * The URL gets the current access token added as a query parameter, read when the row
             * is tapped; the row title becomes the page title.
             */
            UrlActivity.open(t, url, title, true)
        },
        { it ->

        }
)
