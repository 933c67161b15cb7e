package com.dornevik.mars.business.message.im.config

import com.dornevik.mars.medium.account.UserManager
import com.youzan.mobile.connect.base.role.Role
import com.youzan.mobile.zanim.notify.AccountInfo

class LoggedUserInfoProvider : AccountInfo {
    /**
     * The user is read once, on first access. A later login or logout is not reflected in this
     * instance.
     */
    private val loggedUser by lazy { UserManager.getUser() }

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
        return loggedUser?.adminId.toString()
    }

    override fun getAvatarUrl(): String {
        return loggedUser?.avatar ?: ""
    }

    override fun getNickname(): String {
        return ""
    }
}
