/*
 * Answers the IM library's questions about the current account by reading the logged-in user from
 * the user manager on every call, so the values follow login and logout; with no user, each field
 * falls back to null or an empty string.
 */
package com.dornevik.mars.business.message.im.config

import com.dornevik.mars.medium.account.UserManager
import com.youzan.mobile.connect.base.role.Role
import com.youzan.mobile.zanim.notify.AccountInfo

class LoggedUserInfoProvider : AccountInfo {
    /**
     * Read on each access: the IM starts at launch, often before the user logs in.
     */
    private val loggedUser
        get() = UserManager.getUser()

    override fun getName(): String? {
        return loggedUser?.nickName
    }

    override fun getKey(): String? {
        return loggedUser?.account
    }

    override fun getAccount(): Role {
        return Role.USER
    }

    override fun getUserId(): String {
        return ""
    }

    override fun getUserName(): String {
        // The admin id, not the account, serves as the user name; it is turned into text, and is
        // empty when no user is logged in.
        return loggedUser?.adminId?.toString() ?: ""
    }

    override fun getAvatarUrl(): String {
        return loggedUser?.avatar ?: ""
    }

    override fun getNickname(): String {
        return ""
    }
}
